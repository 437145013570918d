/*
 * Runs one named ConditionSet on each execute. The set's name comes from setup index 1 and is
 * resolved at construction through the registry in state 8. When the registry is missing,
 * errorCode becomes 566; when the name is unknown, it becomes 567. The object registers itself
 * with outputSet as a value hook and as a cleanup: getValue resets the set, and getState clears
 * the active marker and restarts the set. The registry must therefore exist before this object is
 * constructed.
 */
package com.Dalrarel.VATFunctions.condition;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstConditionCheck extends BaseFunction implements StepConstants, Component2, EcuTask, StatusSource,
		ValueSource {
	private static final int CHECK_FLAG = 1;
	private ConditionSet condition;
	private InitConditionCheckData initCondition = null;

	public InstConditionCheck() {
		super();
	}

	public InstConditionCheck(int moduleId, int instanceId, EcuDataHandler data, ScratchPad pad,
			ArrayList<Object> args) {
		super(moduleId, instanceId, data, pad, args);
		String checkName = ((StringValue)((ValueSet)data).values.get(1)).value;
		outputSet.addHook((ValueSource)this);
		outputSet.addCleanup((StatusSource)this);

		initCondition = (InitConditionCheckData)stringTable.getState(8);
		if (initCondition == null) {
			logger.log(moduleId, instanceId, "Missing Init Condition Function");
			errorCode = 566;
			return;
		}
		condition = initCondition.findCondition(checkName);
		if (condition == null) {
			logger.log(moduleId, instanceId, "Condition Check is not found: " + checkName);
			errorCode = 567;
		}
	}

	@Override
	public EcuTask create(int moduleId, int instanceId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
		return new InstConditionCheck(moduleId, instanceId, data, pad, args);
	}

	@Override
	public int execute(int moduleId, int instanceId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
		if (errorCode != 0) {
			return errorCode;
		}
		// Marks this set as active on the registry, then returns run's RESULT code or error code
		// unchanged.
		initCondition.activeCondition = condition;
		return condition.run();
	}

	@Override
	public String getDescription() {
		return "InstConditionCheck";
	}

	@Override
	public int getValue() {
		if (condition == null)
			return 0;
		return condition.resetCondition();
	}

	@Override
	public int getState() {
		// Clears the registry's active marker whichever set had set it.
		if (initCondition != null) {
			initCondition.activeCondition = null;
		}
		if (condition == null)
			return 0;
		return condition.restart();
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public int validate(ArrayList<ConversionItem> inputs) {
		if (errorCode != 0) {
			return errorCode;
		}

		for (int i = 0; i < condition.inputs.size(); i++) {
			inputs.add(condition.inputs.get(i));
		}
		return 0;
	}
}
