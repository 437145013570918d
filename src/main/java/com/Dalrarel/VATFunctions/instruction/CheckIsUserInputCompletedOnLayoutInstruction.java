/*
 * Reports whether the active layout has visible panels, returning the int from
 * LayoutPanel.hasVisiblePanels, or 0 when no layout is active. It extends BaseFunction directly,
 * so it keeps its own copy of the layout collection that UserInputInstruction otherwise provides
 * to its subclasses.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class CheckIsUserInputCompletedOnLayoutInstruction extends BaseFunction implements EcuTask {
    public CheckIsUserInputCompletedOnLayoutInstruction() {

    }

    public CheckIsUserInputCompletedOnLayoutInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        super(index, state, data, vars, stack);
        // Scratch pad state 28 holds the layout collection; it is read once here, while the active
        // layout is fetched again on each execute.
        userInput = (LayoutCollection) scratchPad.getState(28);
    }

    private LayoutCollection userInput;

    @Override
    public EcuTask create(int index, int state, EcuDataHandler data, ScratchPad vars, ArrayList<Object> stack) {
        return new CheckIsUserInputCompletedOnLayoutInstruction(index, state, data, vars, stack);
    }

    @Override
    public int execute(int index, int state, EcuDataHandler data, ScratchPad vars, ArrayList<Object> stack) {
        LayoutPanel l = userInput.getActiveLayout();
        if (l == null) {
            return 0; // no layout
        }
        // A caller cannot tell a missing layout apart from a layout that reports 0.
        return l.hasVisiblePanels();
    }

    @Override
    public String getDescription() {
        return "InstCheckIsUserInputCompletedOnLayout";
    }

    @Override
    public boolean isComplete() {
        return false;
    }
}
