/*
 * Base for instructions that clear one numbered group of the active layout's input history.
 * Subclasses supply the group number to the constructor and provide a createInstance factory.
 * Create forwards to createInstance. Execute clears that group if a layout is active and returns 0
 * either way.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public abstract class IndexedClearInstruction extends UserInputInstruction
        implements ScreenConstants, EcuTask {

    public IndexedClearInstruction() {

    }

    public IndexedClearInstruction(
            int clearIndex,
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        super(index, state, data, vars, stack);
        // Kept per instance, so each created copy clears the group that its subclass constructor
        // passed in.
        this.clearIndex = clearIndex;
    }

    protected abstract IndexedClearInstruction createInstance(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack);

    @Override
    public EcuTask create(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        return createInstance(index, state, data, vars, stack);
    }

    @Override
    public int execute(int index, int state, EcuDataHandler data, ScratchPad vars, ArrayList<Object> stack) {
        LayoutPanel l = userInput.getActiveLayout();
        if (l == null) {
            return 0; // no layout
        }
        l.history.clearGroup(clearIndex);
        return 0;
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    /**
     * Group number given to history.clearGroup; ClearButtonsInstruction sets it to 0.
     */
    private int clearIndex;
}
