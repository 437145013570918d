/*
 * Runs a compound VCI instruction: it configures the module's protocols, starts communication on
 * the module, then executes its conditional steps in order, stopping at the first non-zero result.
 * A rule named in the script data can also be evaluated against the instruction through a cached
 * OptionEquation.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.Kernel.lookup.OptionEquation;
import com.Dalrarel.VATFunctions.VCI.MultiEcuStartComInstruction;
import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

class CompoundInstruction extends VciModuleInstruction implements ResultCodes
{
	public int expectedValue;
	public String ruleName;
	public String label;
	public ArrayList<ConditionalStep> steps;
	public OptionEquation evaluator = null;

	/**
	 * Reads script values by position: index 0 is the rule name, the module comes from index 2,
	 * index 3 is the expected value and index 4 is the array of step definitions.
	 */
	public CompoundInstruction(int lineNumber, int taskNumber, ValueSet dataValue, ScratchPad pad, ArrayList<Object> objectList)
	{
		super(lineNumber, taskNumber, dataValue, pad, objectList);
		ruleName = ((StringValue)dataValue.values.get(0)).value;
		resolveModuleAt(2);
		expectedValue = ((IntValue)dataValue.values.get(3)).value;
		ArrayValue data = (ArrayValue)dataValue.values.get(4);
		steps = new ArrayList<ConditionalStep>(data.items.size());
		for(int i=0;i<data.items.size();i++){
			ConditionalStep aStep = new ConditionalStep(lineNumber, taskNumber, (ValueSet)data.items.get(i), pad, objectList);
			// All steps are still built, but only the last non-zero step error is kept, and
			// execute() returns it before doing anything else.
			if (aStep.errorCode!=0) this.errorCode = aStep.errorCode;
			this.steps.add(aStep);
		}
	}

	public int execute()
	{
		if (this.errorCode!=0)return this.errorCode;
		//pass the expected value to the module
		module.extraValue = this.expectedValue;
		//execute ECU selection
		this.vci.finish(true, false, false);
		int result;
		// Any code other than RESULT_NONE from protocol setup is returned unchanged, so the
		// transport is neither initialised nor given this state machine.
		if ((result = this.vci.configureProtocols(module.parent, null))!=RESULT_NONE) return result;
		module.parent.transport.runInit();

		module.parent.transport.stateMachine = this.outputSet;

		//a non-zero result from the label update ends the instruction without an error
		result = MultiEcuStartComInstruction.startComModule (vci, module, paramTable, stringTable, scratchPad);
		if (result!=RESULT_NONE) return RESULT_NONE;

		//run the sub-steps, stopping at the first non-zero result
		for(int i=0;i<this.steps.size();i++){
			if((result = this.steps.get(i).execute())!=RESULT_NONE)return result;
		}
		return RESULT_NONE;
	}

	public int evaluate(){
		// The equation is created once and bound to this instruction; later calls reuse it.
		if (evaluator==null){
			evaluator = new OptionEquation(ruleName, this);
		}
		return evaluator.evaluate((String)null);

	}


}
