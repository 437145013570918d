/*
 * Passes each function call from the expression evaluator unchanged to the owning setup's
 * evaluateSpecial and returns that status code.
 */
package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.Kernel.DataProcessor;
import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.script.BoolValue;

import java.util.ArrayList;

/**
 *  Callback for the expression evaluator
 */

class OscSetupCallback implements DataProcessor
{
	final OscSetup oscSetup;
	
	//constructor
	OscSetupCallback(OscSetup oscSetup) 
	{
		super();
		this.oscSetup = oscSetup;
	}

	@Override
	public int process(String funcName, ArrayList<Double> data_set, BoolValue result, EvalContext eval) 
	{
		return oscSetup.evaluateSpecial(funcName, data_set, result, eval);
	}	
}
