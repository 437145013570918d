/*
 * Clears the whole history of the active layout, which is taken from the layout collection set up
 * by UserInputInstruction. When no layout is active it does nothing. It returns 0 in both cases.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ClearAllUserInputInstruction extends UserInputInstruction implements ScreenConstants, EcuTask {

    public ClearAllUserInputInstruction() {

    }

    public ClearAllUserInputInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        // userInput is filled in by the base constructor, so it is ready before execute runs.
        super(index, state, data, vars, stack);
    }

    @Override
    public EcuTask create(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        return new ClearAllUserInputInstruction(index, state, data, vars, stack);
    }

    @Override
    public int execute(int index, int state, EcuDataHandler data, ScratchPad vars, ArrayList<Object> stack) {
        LayoutPanel l = userInput.getActiveLayout();
        if (l == null) {
            return 0; // no layout
        }
        // Clears through clearAll rather than clearGroup, so no group index is involved, unlike
        // IndexedClearInstruction.
        l.history.clearAll();

        return 0;
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public String getDescription() {
        return "InstClearAllUserInput";
    }
}
