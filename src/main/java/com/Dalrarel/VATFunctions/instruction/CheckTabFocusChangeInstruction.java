/*
 * Configures ComponentActionBase with constructor value 8, slot 9 and mode 88, leaving all
 * behaviour to the base class.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class CheckTabFocusChangeInstruction extends ComponentActionBase {

    public CheckTabFocusChangeInstruction() {
    }

    public CheckTabFocusChangeInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        super(8,
                index, state, data, vars, stack);
    }

    @Override
    protected ComponentActionBase createInstance(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        // Builds a new instance from the same arguments, so each created copy carries constructor
        // value 8, slot 9 and mode 88.
        return new CheckTabFocusChangeInstruction(index, state, data, vars, stack);
    }

    @Override
    protected int getSlot() {
        return 9;
    }

    @Override
    public String getName() {
        return "InstCheckTabFocusChange";
    }

    @Override
    public int getMode() {
        return 88;
    }
}
