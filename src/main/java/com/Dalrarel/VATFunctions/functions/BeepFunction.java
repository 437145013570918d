/*
 * Sounds the AWT default toolkit's beep each time it runs and always returns 0. One instance is
 * kept per scratchpad: create looks in state slot 2 and stores a new instance there only when the
 * slot is empty, so later creations return the same object.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;

import java.util.ArrayList;

public class BeepFunction extends BaseFunction implements TraceEnabledInstruction, EcuDataHandler, EcuTask
{
    public static final String NAME = "BeepFxn";

    @Override
    public int getMode()
    {
       return 27;
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public int execute(int stateRate, int stepRate, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        final java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
        toolkit.beep();
        return 0;
    }

    @Override
    public boolean isComplete()
    {
        // Always false, so the task never reports itself as done.
        return false;
    }

    @Override
    public EcuTask create(int stateRate, int stepRate, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        // The cast assumes slot 2 holds a BeepFunction or nothing; any other object stored there
        // makes this throw ClassCastException.
        BeepFunction theInstance = (BeepFunction)scratchpad.getState(2);

        if( theInstance == null )
        {
            theInstance = new BeepFunction();
            // Stored so that the next create call finds it and does not build another instance.
            scratchpad.addState(theInstance, 2);
        }

        return theInstance;
    }

    @Override
    public String getDescription()
    {
        return getName();
    }
}
