/*
 * Evaluates a one-variable expression for a raw value and returns the integer part of the result.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.ScratchPad;

public class ValueReader extends Frame2
{
	public int index2=0;
	
	public String expression="";
	public String label="";
	
	public ValueReader(ScratchPad pad,int channel,String expression,String label)
	{
			super(pad,1);
			
			this.index2 = channel;
			this.expression=expression;
			this.label=label;
			this.evaluator.setExpression(expression);
			this.evaluator.setVariableCount(1);
	}
	
	public int readValue(int value)
	{
		this.evaluator.setVariable(0, value);
		// The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
		int ret=(int)this.evaluator.evaluate();

		if (this.evaluator.errorCode != 0) 
			return 0;

		return ret;
	}
}
