/*
 * Wraps a named rule: the OptionEquation is built once, on the first evaluate(), using that call's
 * frame, while the two scratch pads are reassigned on every call before evaluation.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.Kernel.lookup.OptionEquation;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;

class RuleEvaluator
{
	private OptionEquation evaluator = null;
	private String ruleName;

	public RuleEvaluator(StringValue dataValue)
	{
		this.ruleName = dataValue.value;
	}

	public int evaluate(Frame2 frame, ScratchPad pad, ScratchPad pad2 ){
		if (evaluator==null){
			evaluator = new OptionEquation(ruleName, frame);
		}
		evaluator.kernelA = pad;
		evaluator.kernelB = pad2;
		return evaluator.evaluate((String)null);
	}

}
