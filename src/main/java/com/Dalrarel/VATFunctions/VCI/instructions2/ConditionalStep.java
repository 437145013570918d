/*
 * Runs one step of a compound instruction in a fixed order: a PerformOscControl runner, then each
 * EcuIdentifyStep, then the SetOptionPairsByEquation main step, whose result is returned.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.VCI.instructions3.PerformOscControl;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

class ConditionalStep extends BaseFunction implements ResultCodes
{
	private PerformOscControl runner = null;
	private ArrayList<EcuIdentifyStep> subSteps;
	private SetOptionPairsByEquation mainStep;

	/**
	 * Reads the sub-step array from script value 2 and the main step from value 3; the last
	 * failing sub-step's error code is kept.
	 */
	public ConditionalStep(int lineNumber, int taskId, ValueSet dataValue, ScratchPad pad, ArrayList<Object> objectList)
	{
		super(lineNumber, taskId, dataValue, pad, objectList);
		ArrayValue data = (ArrayValue)dataValue.values.get(2);
		subSteps = new ArrayList<EcuIdentifyStep>(data.items.size());
		for(int i=0;i<data.items.size();i++){
			EcuIdentifyStep aStep = new EcuIdentifyStep(lineNumber, taskId, data.items.get(i), pad, objectList);
			if (aStep.errorCode!=0) this.errorCode = aStep.errorCode;
			this.subSteps.add(aStep);
		}
		this.mainStep = new SetOptionPairsByEquation(lineNumber, taskId, dataValue.values.get(3), pad, objectList);
		this.mainStep.changed = true;
	}

	public int execute()
	{
		int result;
		// The runner is created on first use and reused afterwards; it stops on error and does not
		// wait for completion.
		if (this.runner==null){
			this.runner = new PerformOscControl(this.id, this.line, this.args, this.paramTable, this.dataList);
			this.runner.stopOnError = true;
			this.runner.waitForCompletion = false;
		}
		if (this.runner.errorCode!=RESULT_NONE)return this.runner.errorCode;
		result = runner.execute(this.id, this.line, this.args, this.paramTable, this.dataList);
		// Only runner results from 401 to 799 end the step: 500 is returned, while 0 or 800 let
		// the sub-steps run.
		if (result > 400 && result < 800) return result;
		for(int i=0; i<this.subSteps.size(); i++){
			if ((result = this.subSteps.get(i).execute())!=RESULT_NONE) return result;
		}
		result = this.mainStep.execute(this.id, this.line, this.mainStep.args, this.paramTable, this.dataList);
		return result;
	}

}
