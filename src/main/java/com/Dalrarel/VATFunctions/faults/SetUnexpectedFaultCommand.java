/*
 * Records a fault for a script step that was not expected. The code text is the configured prefix
 * followed by the file index zero-padded to five digits and the table index padded to three. The
 * code and description slots fill texts 5 and 6. Unlike the set-fault command, the arguments are
 * read from data at execution time. Default texts are filled with zero test values between adding
 * and committing the fault.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SetUnexpectedFaultCommand extends FaultCommandBase implements EcuTask
{
	// Slot indexes of the arguments in the command values array
	private static final int INDEX_PREFIX = 1;
	private static final int INDEX_CODE = 2;
	private static final int INDEX_DESCRIPTION = 3;

	public SetUnexpectedFaultCommand()
	{
	}

	public SetUnexpectedFaultCommand(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		super(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public int execute(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad pad, ArrayList<Object> targetPads)
	{
		FaultCode fault = new FaultCode(0, 0, 0);
		// Example: prefix "U", file 12 and table 7 give "U00012007". The widths are minimums, so
		// an index of 123456 prints all six digits.
		fault.texts[0] = ((StringValue)((ValueSet)data).values.get(INDEX_PREFIX)).value +
			String.format("%05d%03d", fileIndex, tableIndex);
		fault.texts[5] = ((StringValue)((ValueSet)data).values.get(INDEX_CODE)).value;
		fault.texts[6] = ((StringValue)((ValueSet)data).values.get(INDEX_DESCRIPTION)).value;
		dataBlock.addFault(fault);
		fault.fillDefaultTexts(0, 0, vatFunction);
		dataBlock.commitFault(fault);

		return 0; // no error
	}

	@Override
	public EcuTask create(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad pad, ArrayList<Object> targetPads)
	{
		return new SetUnexpectedFaultCommand(fileIndex, tableIndex, data, pad, targetPads);
	}

	@Override
	public String getDescription()
	{
		return "SetUnexpectedFault";
	}
}
