/*
 * Configures ComponentActionBase with constructor value 1, slot 4 and mode 61, and also turns on
 * the throttled flag.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class CheckUIInstruction extends ComponentActionBase {

    public CheckUIInstruction() {
    }

    public CheckUIInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        super(1,
                index, state, data, vars, stack);
        // Set after the super call, so this value replaces whatever the base constructor assigned;
        // among the ComponentActionBase variants here, only this one sets it.
        throttled = true;
    }

    @Override
    protected ComponentActionBase createInstance(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        return new CheckUIInstruction(index, state, data, vars, stack);
    }

    @Override
    protected int getSlot() {
        return 4;
    }

    @Override
    public String getName() {
        return "InstCheckUI";
    }

    @Override
    public int getMode() {
        return 61;
    }

}
