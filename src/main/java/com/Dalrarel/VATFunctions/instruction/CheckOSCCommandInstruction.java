/*
 * Configures ComponentActionBase with constructor value 7, slot 10 and mode 96, leaving all
 * behaviour to the base class.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class CheckOSCCommandInstruction extends ComponentActionBase {

    public CheckOSCCommandInstruction() {
    }

    public CheckOSCCommandInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        // Does not set throttled here, as CheckUIInstruction does after its super call.
        super(7, index, state, data, vars, stack);
    }

    @Override
    protected ComponentActionBase createInstance(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        // Returns a fresh instance from the given arguments; the constants come from the
        // constructor and overrides.
        return new CheckOSCCommandInstruction(index, state, data, vars, stack);
    }

    @Override
    protected int getSlot() {
        return 10;
    }

    @Override
    public String getName() {
        return "InstCheckOSCCommand";
    }

    @Override
    public int getMode() {
        return 96;
    }

}
