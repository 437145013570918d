/*
 * Configures ComponentActionBase with constructor value 9, slot 17 and mode 87, leaving all
 * behaviour to the base class.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class CheckComboBox2Instruction extends ComponentActionBase {

    public CheckComboBox2Instruction() {
    }

    public CheckComboBox2Instruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        super(9,
                index, state, data, vars, stack);
    }

    @Override
    protected ComponentActionBase createInstance(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        return new CheckComboBox2Instruction(index, state, data, vars, stack);
    }

    @Override
    protected int getSlot() {
        // Shares mode 87 with CheckComboBoxInstruction, which differs only in constructor value 5
        // and slot 7, so these two values are what tell the variants apart.
        return 17;
    }

    @Override
    public String getName() {
        return "InstCheckComboBox2";
    }

    @Override
    public int getMode() {
        return 87;
    }
}
