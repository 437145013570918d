/*
 * Evaluates an expression taken from entry 1 of the description and turns the global demo mode on
 * when the result is positive, off otherwise.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Turns the demo mode on or off from the value of the described expression.
 */
public class InstSetDemoMode extends BaseFunction implements EcuTask
{
    private static final int DEMO_FLAG = 0x01;
    
    public InstSetDemoMode()
    {
        
    }
    
    public InstSetDemoMode(int prevSessionId, int prevFunctionId, EcuDataHandler prevDataHandler, ScratchPad scratchPad, ArrayList<Object> resultList)
    {
        super(prevSessionId, prevFunctionId, prevDataHandler, scratchPad, resultList, DEMO_FLAG);
        
        ValueSet valueSet = (ValueSet)prevDataHandler;
        
        // The expression is set once here, so each execute evaluates the same text again.
        evaluator.setExpression(((StringValue)valueSet.values.get(1)).value);
    }

    @Override
    public int execute(int prevId, int prevInstanceId, EcuDataHandler prevResultSet, ScratchPad other, ArrayList<Object> pargs)
    {
    	double value = evaluator.evaluate();
    	// On an evaluation error, the demo mode and config values keep their old state and the
    	// evaluator's code is returned.
    	if (evaluator.errorCode != 0)
    		return evaluator.errorCode;
    	
    	// Example: 0.5 turns demo mode on; 0 or -1 turns it off.
    	globalSettings.demoMode = (value > 0);
    	
    	// Config values 33 and 73 are set to 1 after every successful evaluation, whether the mode
    	// went on or off.
    	globalSettings.setConfigValue(33, 1);
    	globalSettings.setConfigValue(73, 1);
    	
    	return 0;
    }
    
	@Override
	public String getDescription()
	{
		return "InstSetDemoMode";
	}

	@Override
	public EcuTask create(int prevSessionId, int prevTaskId, EcuDataHandler prevResultSet, ScratchPad other, ArrayList<Object> pargs)
	{
		return new InstSetDemoMode(prevSessionId, prevTaskId, prevResultSet, other, pargs);
	}
}
