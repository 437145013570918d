package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Sorts the held fault codes by module text (texts[1]), then by label (texts[0]); missing texts
 * sort first.
 */
public class SortFaultCodes extends FaultCommandBase implements EcuTask
{
	/**
	 * nullsFirst lets missing texts sort ahead of present ones instead of throwing during the
	 * compare.
	 */
	private static final Comparator<String> TEXT_ORDER = Comparator.nullsFirst(Comparator.naturalOrder());

	public SortFaultCodes()
	{
	}

	public SortFaultCodes(int pc, int line, EcuDataHandler communicator, ScratchPad pad, ArrayList<Object> statics)
	{
		super(pc, line, communicator, pad, statics);
	}

	@Override
	public int execute(int pc, int line, EcuDataHandler communicator, ScratchPad pad, ArrayList<Object> statics)
	{
		// Sorts the held list in place. Every code needs at least two texts or indexing throws.
		// List.sort is stable, so codes with equal module text and label keep their order.
		this.dataBlock.faults.sort(Comparator.comparing((FaultCode f) -> f.texts[1], TEXT_ORDER)
			.thenComparing(f -> f.texts[0], TEXT_ORDER));
		return 0;
	}

	@Override
	public EcuTask create(int pc, int line, EcuDataHandler communicator, ScratchPad pad, ArrayList<Object> statics)
	{
		return new SortFaultCodes(pc, line, communicator, pad, statics);
	}

	@Override
	public String getDescription()
	{
		return "SortFaultCodes";
	}
}
