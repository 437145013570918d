/*
 * Base for instructions that work on the active layout. Its constructor fetches the layout
 * collection from scratch pad state 28 into userInput. ClearAllUserInputInstruction and
 * IndexedClearInstruction read that field in execute.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;

import java.util.ArrayList;

public class UserInputInstruction extends BaseFunction implements Component2, ScreenConstants, TraceEnabledInstruction {

    public UserInputInstruction() {

    }

    public UserInputInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        // Defaults the last constructor argument to 0 for subclasses that do not pass one.
        this(index, state, data, vars, stack, 0);
    }

    public UserInputInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack, int pc) {
        super(index, state, data, vars, stack, pc);
        userInput = (LayoutCollection) scratchPad.getState(28);
    }

    /**
     * Left null by the no-argument constructor; only the constructors that take arguments fill it.
     */
    protected LayoutCollection userInput;
}
