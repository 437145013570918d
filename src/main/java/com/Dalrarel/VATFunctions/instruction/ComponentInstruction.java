/*
 * Base for instructions that act on one named layout component. Subclasses call loadComponent from
 * their constructors. It reads the flags and names from the argument sets and asks dataSession for
 * the component, storing it in the component field. On failure it logs and stores 455 in index,
 * which the execute methods check before they use component.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.VATFunctions.setup.FxFunction;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ComponentInstruction extends FxFunction implements InstructionConstants {

    public ComponentInstruction() {

    }

    public ComponentInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        this(index, state, data, vars, stack, 0);

    }

    public ComponentInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack, int pc) {
        super(index, state, data, vars, stack, pc);
    }

    protected int loadComponent(ValueSet vs, int slot1, int role1, int role2, int item) {

        // The flags come from args at position slot1, while the names and the optional item come
        // from vs.
        flags = ((IntValue) ((ValueSet) args).values.get(slot1)).value;
        String componentName = ((StringValue) vs.values.get(role2)).value;
        String layoutName = ((StringValue) vs.values.get(role1)).value;

        // A negative item means there is no slot argument and sends -1; the five subclasses that
        // call this method pass -1.
        int slot = item >= 0 ? ((IntValue) vs.values.get(item)).value : -1;
        component = dataSession.findComponent(flags, layoutName, componentName, slot, -1);
        if (component == null) {
            // flag 0x200: the component is looked up in the named layout
            if ((flags & 0x200) > 0) {
                logger.log(posX, posY, "Could not find Component: " + componentName + " in layout: " + layoutName);
            } else {
                logger.log(posX, posY, "Could not find Component: " + componentName + " in current layout.");
            }
            // Storing 455 here lets later execute calls return the error without touching the null
            // component.
            index = 455;
            return index;
        }
        return 0;
    }

    protected LayoutComponent component = null;

}
