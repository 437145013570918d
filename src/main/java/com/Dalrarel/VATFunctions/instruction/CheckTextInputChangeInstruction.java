/*
 * Configures ComponentActionBase with constructor value 2, slot 5 and mode 85, leaving all
 * behaviour to the base class.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class CheckTextInputChangeInstruction extends ComponentActionBase {

    public CheckTextInputChangeInstruction() {
    }

    public CheckTextInputChangeInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        super(2,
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
        // value 2, slot 5 and mode 85.
        return new CheckTextInputChangeInstruction(index, state, data, vars, stack);
    }

    @Override
    protected int getSlot() {
        return 5;
    }

    @Override
    public String getName() {
        return "InstCheckTextInputChange";
    }

    @Override
    public int getMode() {
        return 85;
    }

}
