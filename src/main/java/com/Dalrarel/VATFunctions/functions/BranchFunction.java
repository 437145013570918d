/*
 * Evaluates an expression string taken from the script data and returns its value, cut to an int,
 * as the task result. The constructor registers each new instance with the ScratchPad under state
 * 11. create returns whatever getState(11) gives when that is non-null, so later requests against
 * the same ScratchPad reuse one object and its evaluator.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class BranchFunction extends BaseFunction implements EcuDataHandler, EcuTask
{
	private final static int FUNCTION_FLAG = 1;
	
	public BranchFunction()
	{
	}
	
	public BranchFunction(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts)
	{
		super(module, number, doc, buffer, contexts, FUNCTION_FLAG);
		
		// Registering here is what lets create find and reuse this instance instead of building a
		// new one.
		buffer.addState(this, 11);
		
		evaluator.enabled = false;
	}
	
	@Override
	public int getMode()
	{
		return 97;
	}
	
	@Override
	public String getName()
	{
		return "BranchFxn";
	}
	
	/**
	 * Adds nothing to the given tree node.
	 */
	@Override
	public void addToTree(DefaultMutableTreeNode node, int module, int number)
	{
		
	}

	@Override
	public int execute(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts)
	{
        ValueSet temp = (ValueSet) doc;
        StringValue direct = (StringValue) temp.values.get(1);
		
        // The expression is the string at index 1 of the ValueSet. Each call replaces the
        // expression held by the shared evaluator.
        evaluator.setExpression(direct.value);
		
		double answer = evaluator.evaluate();
		
		// A non-zero evaluator error code wins over the answer. Otherwise the cast truncates
		// toward zero, so 2.9 gives 2 and -1.5 gives -1.
		if (evaluator.errorCode != 0)
			return evaluator.errorCode;
		else
			return (int) answer;
	}
	
	@Override
	public EcuTask create(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts)
	{
		// A reused instance keeps the arguments it was first built with, and the arguments passed
		// here are then ignored.
		BranchFunction function = (BranchFunction) buffer.getState(11);
		
		if (function == null)
			function = new BranchFunction(module, number, doc, buffer, contexts);
		
		return function;
	}
	
	@Override
	public String getDescription()
	{
		return getName();
	}
}
