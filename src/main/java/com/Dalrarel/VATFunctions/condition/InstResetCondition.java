/*
 * Returns a named ConditionSet and all of its sequences to pending on each execute. At
 * construction it resolves the set by the name in setup index 1 through the registry in state 8.
 * errorCode becomes 566 when the registry is missing and 567 when the name is unknown. The
 * registry must already be stored in state 8 when this object is built.
 */
package com.Dalrarel.VATFunctions.condition;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstResetCondition extends BaseFunction implements StepConstants, Component2, EcuTask {
	private static final int RESET_FLAG = 1;
	private ConditionSet condition;

	public InstResetCondition() {
		super();
	}

	public InstResetCondition(int moduleId, int instanceId, EcuDataHandler data, ScratchPad pad,
			ArrayList<Object> args) {
		super(moduleId, instanceId, data, pad, args);
		String checkName = ((StringValue)((ValueSet)data).values.get(1)).value;

		InitConditionCheckData init = (InitConditionCheckData)stringTable.getState(8);
		if (init == null) {
			logger.log(moduleId, instanceId, "Missing Init Condition Function");
			errorCode = 566;
			return;
		}
		condition = init.findCondition(checkName);
		if (condition == null) {
			logger.log(moduleId, instanceId, "Condition is not found: " + checkName);
			errorCode = 567;
		}
	}

	@Override
	public EcuTask create(int moduleId, int instanceId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
		return new InstResetCondition(moduleId, instanceId, data, pad, args);
	}

	@Override
	public int execute(int moduleId, int instanceId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
		if (errorCode != 0) {
			return errorCode;
		}
		return condition.resetCondition();
	}

	@Override
	public String getDescription() {
		return "InstResetCondition";
	}
}
