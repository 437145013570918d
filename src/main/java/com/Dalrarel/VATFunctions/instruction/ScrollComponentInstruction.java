/*
 * Evaluates an expression and passes whether the value is positive to the looked-up component's
 * getPriority, returning that method's result as the instruction's result. The lookup and the
 * expression loading happen once, in the constructor; each execute only evaluates.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ScrollComponentInstruction extends ComponentInstruction implements EcuTask {

    public ScrollComponentInstruction() {

    }

    public ScrollComponentInstruction(int index, int state, EcuDataHandler data, ScratchPad vars, ArrayList<Object> stack) {
        // Passes 1 as the last constructor argument, as the other expression-reading instructions
        // do.
        super(index, state, data, vars, stack, 1);
        ValueSet vs = (ValueSet) data;
        loadComponent(vs, InstructionConstants.SLOT_FIRST, InstructionConstants.ROLE_SECOND, InstructionConstants.ROLE_THIRD,
                -1);
        evaluator.setExpression(((StringValue) vs.values.get(InstructionConstants.ITEM_FOURTH)).value);
    }

    @Override
    public int execute(int index, int state, EcuDataHandler data, ScratchPad vars, ArrayList<Object> stack) {
        if (this.index != 0) {
            return this.index;
        }
        int ss = (int) evaluator.evaluate();
        if (evaluator.errorCode != 0) {
            // Unlike CheckUserInputCompletedForComponentInstruction, this keeps the error in
            // index, so later calls return it at once.
            this.index = evaluator.errorCode;
            return this.index;
        }
        // A value of 1 passes true; a value of 0 or -3 passes false.
        return component.getPriority(ss > 0);
    }

    @Override
    public EcuTask create(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        return new ScrollComponentInstruction(index, state, data, vars, stack);
    }

    @Override
    public String getDescription() {
        return "ScrollComponent";
    }

    @Override
    public boolean isActive() {
        return true;
    }

}
