/*
 * Declares a ComponentActionBase variant whose behaviour comes wholly from the base class,
 * configured by three constants: 10 passed to the base constructor, slot 21 and mode 183.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class CheckCheckBoxInstruction extends ComponentActionBase {

    public CheckCheckBoxInstruction() {
    }

    public CheckCheckBoxInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        super(10, index, state, data, vars, stack);
    }

    @Override
    protected ComponentActionBase createInstance(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        // Builds a new instance from the same arguments, so each created copy carries the same
        // three constants.
        return new CheckCheckBoxInstruction(index, state, data, vars, stack);
    }

    @Override
    protected int getSlot() {
        return 21;
    }

    @Override
    public String getName() {
        return "InstCheckCheckBox";
    }

    @Override
    public int getMode() {
        return 183;
    }

}
