/*
 * Adapts an OptionEquation to the DataProcessor callback, passing each evaluator function call
 * unchanged to evaluateEquation and returning its code.
 */
package com.Dalrarel.Kernel.lookup;

import com.Dalrarel.Kernel.DataProcessor;
import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.script.BoolValue;

import java.util.ArrayList;

class EquationCallback implements DataProcessor {
    final OptionEquation owner;

    EquationCallback(OptionEquation owner) {
        this.owner = owner;
    }

    @Override
    public int process(String method, ArrayList<Double> parameters, BoolValue result, EvalContext context) {
        return this.owner.evaluateEquation(method, parameters, result, context);
    }
}
