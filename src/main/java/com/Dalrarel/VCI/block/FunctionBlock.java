package com.Dalrarel.VCI.block;

import com.Dalrarel.Kernel.DataProcessor;
import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.StringValue;

import java.util.ArrayList;

/**
 * The condition of a conversion item: its steps are expressions of one module, each evaluated
 * with named parameters from the global pad. The condition holds when every step gives non-zero;
 * failed is set when a step cannot be evaluated.
 */
class FunctionBlock implements DataProcessor
{
	public boolean failed = false;

	private final ArrayList<String> steps = new ArrayList<String>();
	private final ScratchPad scratchPad;
	private final EvalContext evaluator = new EvalContext();

	/**
	 * Items that are not strings are dropped without notice.
	 */
	FunctionBlock(ArrayValue stepList, ScratchPad pad, String ecuName)
	{
		this.scratchPad = pad;
		for (int i = 0; i < stepList.items.size(); i++)
		{
			if (stepList.items.get(i) instanceof StringValue)
				this.steps.add(((StringValue)stepList.items.get(i)).value);
		}
		this.evaluator.setCallback(this);
	}

	public boolean isSatisfied()
	{
		// Reset on every call, so failed reflects only the latest check.
		this.failed = false;
		for (int i = 0; i < this.steps.size(); i++)
		{
			this.evaluator.setExpression(this.steps.get(i));
			double result = this.evaluator.evaluate();
			if (this.evaluator.errorCode != 0)
			{
				this.failed = true;
				// Stops at the first step in error; later steps are not evaluated.
				return false;
			}
			// Stops at the first zero step. With no steps the condition holds.
			if (result == 0)
				return false;
		}
		return true;
	}

	@Override
	public int process(String name, ArrayList<Double> args, BoolValue value, EvalContext context)
	{
		// args are ignored; the name alone is looked up in the pad. A missing name answers 502 to
		// the evaluator.
		ParameterValue parameter = ParameterValue.find(name, null, null, this.scratchPad);
		if (parameter == null)
			return 502;
		value.value = parameter.getValue();
		return 0;
	}
}
