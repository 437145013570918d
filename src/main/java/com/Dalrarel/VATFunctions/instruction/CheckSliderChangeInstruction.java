/*
 * Configures ComponentActionBase with constructor value 6, slot 8 and mode 90, leaving all
 * behaviour to the base class.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class CheckSliderChangeInstruction extends ComponentActionBase {

    public CheckSliderChangeInstruction() {
    }

    public CheckSliderChangeInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        super(6,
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
        // value 6, slot 8 and mode 90.
        return new CheckSliderChangeInstruction(index, state, data, vars, stack);
    }

    @Override
    protected int getSlot() {
        return 8;
    }

    @Override
    public String getName() {
        return "InstCheckSliderChange";
    }

    @Override
    public int getMode() {
        return 90;
    }

}
