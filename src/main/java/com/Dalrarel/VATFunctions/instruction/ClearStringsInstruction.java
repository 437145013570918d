/*
 * Removes every item from a list-type layout component that is found when the instruction is
 * built. The constructor resolves the component from the layout and component names in arguments 1
 * and 2. Execute checks the stored error and the component kind before it calls clearItems.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.ui.layout.controls.ListComponent;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ClearStringsInstruction extends ComponentInstruction
        implements EcuTask
{

    public ClearStringsInstruction()
    {

    }

    public ClearStringsInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack)
    {
        // Uses the default last constructor argument of 0, like AddStringsInstruction; no
        // expression is loaded.
        super(index, state, data, vars, stack);
        ValueSet vs = (ValueSet) data;
        // A failed lookup stores 455 in index; the constructor ignores the return value and leaves
        // it to execute to report the error.
        loadComponent(vs, InstructionConstants.SLOT_FIRST, InstructionConstants.ROLE_SECOND, InstructionConstants.ROLE_THIRD,
                -1);
    }

    @Override
    public EcuTask create(int index, int state, EcuDataHandler data, ScratchPad vars, ArrayList<Object> stack)
    {
        return new ClearStringsInstruction(index, state, data, vars, stack);
    }

    @Override
    public int execute(int index, int state, EcuDataHandler data, ScratchPad vars, ArrayList<Object> stack)
    {
        if (this.index != 0)
        {
            return this.index;
        }

        // Only kind 4 is cast to ListComponent; other kinds log and fail with 455.
        if (component.state.id != 4)
        {
            logger.log(index, state, "Unsupported component type: " + component.state.name);
            this.index = 455;
            return this.index;
        }

        ListComponent list = (ListComponent) component;
        list.clearItems();

        return 0;
    }

    @Override
    public String getDescription()
    {
        return "InstClearStrings";
    }
}
