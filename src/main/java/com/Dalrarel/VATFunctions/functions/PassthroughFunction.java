/*
 * A no-op task: execute always returns 0, isComplete always returns false, and create builds a new
 * instance on each call instead of sharing one through the scratchpad.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * This is a pass through function.  It does nothing except execute.
 */
public class PassthroughFunction extends BaseFunction implements EcuTask
{
    public PassthroughFunction()
    {
    }

    public PassthroughFunction(int machNum, int opcodeLocation, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        super(machNum, opcodeLocation, dataInput, scratchpad, fixupOffset);
    }

    @Override
    public int execute(int stateRate, int stepRate, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        return 0;
    }

    @Override
    public boolean isComplete()
    {
        // Always false, so callers never see this task as finished.
        return false;
    }

    @Override
    public EcuTask create(int stateRate, int stepRate, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        // Nothing is cached, so each created step gets its own instance.
        return new PassthroughFunction(stateRate, stepRate, dataInput, scratchpad, fixupOffset);
    }

    @Override
    public String getDescription()
    {
        return "Passthrough";
    }
}
