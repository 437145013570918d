/*
 * Adapts a ConversionItem to the DataProcessor interface, so an evaluator holding a DataProcessor
 * resolves parameter requests through that one item.
 */
package com.Dalrarel.VCI.block;

import com.Dalrarel.Kernel.DataProcessor;
import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.script.BoolValue;

import java.util.ArrayList;

/**
 * Forwards parameter lookups to a conversion item.
 */
class ModuleFunctionAdapter implements DataProcessor
{
	/** The select module. */
	final ConversionItem module;

	ModuleFunctionAdapter(ConversionItem _module)
	{
		module = _module;
	}

	@Override
	public int process(String expression, ArrayList<Double> args, BoolValue argDesc, EvalContext evalContext)
	{
		// The item's lookupParameter result is returned unchanged as the process result.
		return module.lookupParameter(expression, args, argDesc, evalContext);
	}

};
