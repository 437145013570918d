/*
 * Adapts a BdrEquations object to the DataProcessor callback, passing each evaluator function call
 * unchanged to its evaluateBdr method and returning that method's code.
 */
package com.Dalrarel.Kernel.lookup;

import com.Dalrarel.Kernel.DataProcessor;
import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.script.BoolValue;

import java.util.ArrayList;

class BdrCallback implements DataProcessor {
    final BdrEquations owner;

    BdrCallback(BdrEquations owner) {
        this.owner = owner;
    }

    @Override
    public int process(String method, ArrayList<Double> parameters, BoolValue result, EvalContext context) {
        return this.owner.evaluateBdr(method, parameters, result, context);
    }
}
