package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;

import java.util.ArrayList;

/**
 * Does nothing and always returns 0. NAME matches the description string. create builds the
 * instance with no mode, source or scratchpad.
 */
public class StopFunction extends BaseFunction implements TraceEnabledInstruction, EcuTask
{
	public static final String NAME = "StopFunction";
	
	@Override
	public int execute(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		return 0;
	}

	@Override
	public boolean isComplete()
	{
		return false;
	}

	@Override
	public EcuTask create(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		return new StopFunction();
	}

	@Override
	public String getDescription()
	{
		return "StopFunction";
	}
}
