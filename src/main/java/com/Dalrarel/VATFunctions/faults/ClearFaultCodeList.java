package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Empties the list of held fault codes and the selected fault; codes waiting for a module's answer
 * stay (ClearAllFaultCodes clears those too).
 */
public class ClearFaultCodeList extends FaultCommandBase implements EcuTask
{
	public ClearFaultCodeList()
	{
	}

	public ClearFaultCodeList(int pc, int line, EcuDataHandler communicator, ScratchPad pad, ArrayList<Object> statics)
	{
		super(pc, line, communicator, pad, statics);
	}

	@Override
	public int execute(int pc, int line, EcuDataHandler communicator, ScratchPad pad, ArrayList<Object> statics)
	{
		// The selected fault is reset with the list so it never refers to a code that was just
		// removed. Codes still waiting for a module's answer are not touched.
		this.dataBlock.faults.clear();
		this.dataBlock.currentFault = null;
		// Always succeeds, including when the list was already empty.
		return 0;
	}

	@Override
	public EcuTask create(int pc, int line, EcuDataHandler communicator, ScratchPad pad, ArrayList<Object> statics)
	{
		return new ClearFaultCodeList(pc, line, communicator, pad, statics);
	}

	@Override
	public String getDescription()
	{
		return "ClearFaultCodeList";
	}
}
