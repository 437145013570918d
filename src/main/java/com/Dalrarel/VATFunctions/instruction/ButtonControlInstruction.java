/*
 * Sets the state of a button-type component from an expression evaluated on each run. The
 * constructor looks up the component and loads the expression text from argument 3. Execute
 * evaluates it, casts the result to int and passes the number to the component, choosing the
 * setter by component kind.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.display.ButtonWithLabel;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ButtonControlInstruction extends ComponentInstruction
        implements EcuTask {

    public ButtonControlInstruction() {

    }

    public ButtonControlInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        // Passes 1 as the last constructor argument, where the list instructions AddStrings and
        // ClearStrings use the default 0.
        super(index, state, data, vars, stack, 1);
        ValueSet vs = (ValueSet) data;
        loadComponent(vs, InstructionConstants.SLOT_FIRST, InstructionConstants.ROLE_SECOND, InstructionConstants.ROLE_THIRD,
                -1);
        // The expression text is fixed here; only its value can change between calls to execute.
        evaluator.setExpression(((StringValue) vs.values.get(InstructionConstants.ITEM_FOURTH)).value);
    }

    @Override
    public int execute(int index, int state, EcuDataHandler data, ScratchPad vars, ArrayList<Object> stack) {
        // A failed lookup or an earlier error returns the stored error code.
        if (this.index != 0) {
            return this.index;
        }

        int ss = (int) evaluator.evaluate();
        // A read error is stored in index, so every later call returns it.
        if (evaluator.errorCode != 0) {
            this.index = evaluator.errorCode;
            return this.index;
        }

        // Kinds 15 and 91 take the number through ButtonComponent.setState, and kind 92 through
        // ButtonWithLabel.setActiveIndex; for example, a value of 2 on a kind-92 component makes
        // index 2 active. Any other kind logs the layout and component names and stores 455.
        if (component.state.id == 15
                || component.state.id == 91) {
            ((ButtonComponent) component).setState(ss);
        } else if (component.state.id == 92) {
            ((ButtonWithLabel) component).setActiveIndex(ss);
        } else {
            logger.log(index, state, "Specified component is not button. sLayout: " + component.state.structure.name + "; Component Name; "
                    + component.state.name);
            this.index = 455;
            return this.index;
        }

        return 0;
    }

    @Override
    public EcuTask create(
            int index, int state, EcuDataHandler data, ScratchPad vars, ArrayList<Object> stack) {
        return new ButtonControlInstruction(index, state, data, vars, stack);
    }

    @Override
    public String getDescription() {
        return "InstButtonControl";
    }

    @Override
    public boolean isActive() {
        return true;
    }

}
