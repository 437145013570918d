/*
 * Asks a looked-up component for a layout index and reduces the answer to 1 when it is positive
 * and 0 otherwise. The constructor finds the component and loads an expression from argument 3.
 * Each execute evaluates the expression and passes true to getLayoutIndex when the value is 0.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class CheckUserInputCompletedForComponentInstruction extends ComponentInstruction implements EcuTask {

    public CheckUserInputCompletedForComponentInstruction() {

    }

    public CheckUserInputCompletedForComponentInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        super(index, state, data, vars, stack, 1);
        ValueSet vs = (ValueSet) data;
        loadComponent(vs, InstructionConstants.SLOT_FIRST, InstructionConstants.ROLE_SECOND, InstructionConstants.ROLE_THIRD,
                -1);
        evaluator.setExpression(((StringValue) vs.values.get(InstructionConstants.ITEM_FOURTH)).value);
    }

    @Override
    public EcuTask create(
            int index, int state, EcuDataHandler data, ScratchPad vars, ArrayList<Object> stack) {
        return new CheckUserInputCompletedForComponentInstruction(index, state, data, vars, stack);
    }

    @Override
    public int execute(int index, int state, EcuDataHandler data, ScratchPad vars, ArrayList<Object> stack) {
        if (this.index != 0) {
            return this.index;
        }

        int ss = (int) evaluator.evaluate();
        if (evaluator.errorCode != 0) {
            // The evaluator's error code is returned but not stored in index, so the next call
            // evaluates again instead of repeating the error.
            return evaluator.errorCode;
        }

        // For example, a value of 0 passes true, and any non-zero value, negative ones included,
        // passes false.
        int ret = component.getLayoutIndex(ss == 0);

        // A result of 3 yields 1; a result of 0 or any negative result yields 0.
        return ret > 0 ? 1 : 0;
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public String getDescription() {
        return "InstCheckUserInputCompletedForComponent";
    }
}
