/*
 * Configures ComponentActionBase with constructor value 4, slot 6 and mode 86, leaving all
 * behaviour to the base class.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class CheckRowChangeInstruction extends ComponentActionBase {

    public CheckRowChangeInstruction() {
    }

    public CheckRowChangeInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        super(4,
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
        // value 4, slot 6 and mode 86.
        return new CheckRowChangeInstruction(index, state, data, vars, stack);
    }

    @Override
    protected int getSlot() {
        return 6;
    }

    @Override
    public String getName() {
        return "InstCheckRowChange";
    }

    @Override
    public int getMode() {
        return 86;
    }
}
