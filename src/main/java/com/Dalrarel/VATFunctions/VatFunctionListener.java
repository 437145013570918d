/*
 * Connects the evaluator's callback to BaseFunction: each variable request is passed unchanged to
 * the owner's resolveDouble, and its status code is returned.
 */
package com.Dalrarel.VATFunctions;

import com.Dalrarel.Kernel.DataProcessor;
import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.script.BoolValue;

import java.util.ArrayList;

class VatFunctionListener implements DataProcessor
{
	final BaseFunction owner;
	
	VatFunctionListener(BaseFunction owner)
	{
		this.owner = owner;
	}

	@Override
	public int process(String name, ArrayList<Double> eval, BoolValue result, EvalContext context) 
	{
		return (this.owner.resolveDouble(name, eval, result, context));
	}

}
