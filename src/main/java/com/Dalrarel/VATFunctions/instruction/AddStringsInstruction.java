/*
 * Appends strings to a list-type layout component that is found when the instruction is built. The
 * constructor resolves the component through loadComponent. Execute then reads an array from
 * argument 3 (ITEM_FOURTH) and adds the string at position 1 of each row to the list, in array
 * order.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.ui.layout.controls.ListComponent;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class AddStringsInstruction extends ComponentInstruction
        implements EcuTask
{

    public AddStringsInstruction()
    {

    }

    public AddStringsInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack)
    {
        super(index, state, data, vars, stack);
        ValueSet vs = (ValueSet) data;
        loadComponent(vs, InstructionConstants.SLOT_FIRST, InstructionConstants.ROLE_SECOND, InstructionConstants.ROLE_THIRD,
                -1);
    }

    @Override
    public EcuTask create(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack)
    {

        return new AddStringsInstruction(index, state, data, vars, stack);
    }

    /**
     * Position of the string inside each row of the array; values at other positions in a row are
     * not read.
     */
    public static final int SOURCE_INDEX = 1;

    @Override
    public int execute(int index, int state, EcuDataHandler data, ScratchPad vars, ArrayList<Object> stack)
    {
        // A component lookup that failed in the constructor leaves 455 in index, so execute stops
        // here without touching the list.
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

        ValueSet vs = (ValueSet) data;

        ArrayValue av = (ArrayValue) vs.values.get(ITEM_FOURTH);

        // Each call appends every row again, so running the instruction twice on a three-row array
        // adds six items; an empty array adds nothing and still returns 0.
        for (int i = 0; i < av.items.size(); i++)
        {
            list.addItem(((StringValue) ((ValueSet) av.items.get(i)).values.get(SOURCE_INDEX)).value, -1);
        }

        return 0;
    }

    @Override
    public String getDescription()
    {
        return "InstAddStrings";
    }

    @Override
    public boolean isActive()
    {
        return true;
    }
}
