/*
 * Clears group 0 of the active layout's history through IndexedClearInstruction, which does all
 * the work.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ClearButtonsInstruction extends IndexedClearInstruction {
    public ClearButtonsInstruction()  {

    }

    public ClearButtonsInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack)  {
        // The leading 0 is the group index that execute later passes to history.clearGroup.
        super(0, index, state, data, vars, stack);
    }

    @Override
    protected IndexedClearInstruction createInstance(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack)  {
        // Returned through IndexedClearInstruction.create, so created copies also clear group 0.
        return new ClearButtonsInstruction(index, state, data, vars, stack);
    }

    @Override
    public String getDescription()  {
        return "InstClearButtons";
    }
}
