/*
 * Configures ComponentActionBase with constructor value 5, slot 7 and mode 87, leaving all
 * behaviour to the base class.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class CheckComboBoxInstruction extends ComponentActionBase {

    public CheckComboBoxInstruction() {
    }

    public CheckComboBoxInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        super(5,
                index, state, data, vars, stack);
    }

    @Override
    protected ComponentActionBase createInstance(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        // Returns a fresh instance built from the given arguments; the three constants come from
        // the constructor call and the overrides, not from those arguments.
        return new CheckComboBoxInstruction(index, state, data, vars, stack);
    }

    @Override
    protected int getSlot() {
        return 7;
    }

    @Override
    public String getName() {
        return "InstCheckComboBox";
    }

    @Override
    public int getMode() {
        return 87;
    }
}
