/*
 * Acts as a registry task: it builds one ConditionSet for each ValueSet in its ArrayValue setup
 * and keys each set by its tagName. Other code finds it through pad state 8, which lets
 * InstConditionCheck and InstResetCondition resolve sets by name. The four state display names are
 * translated once from the catalog in state 1 and shared by all sets. create reuses an instance
 * that is already registered, and execute only reports the construction error.
 */
package com.Dalrarel.VATFunctions.condition;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

public class InitConditionCheckData extends BaseFunction implements StepConstants, Component2, EcuDataHandler,
		EcuTask {
	private Hashtable<String, ConditionSet> conditionsByName = new Hashtable<String, ConditionSet>();
	private String[] stateNames = new String[4];
	/**
	 * The set currently being run by InstConditionCheck; InstConditionCheck.getState clears it.
	 */
	public ConditionSet activeCondition = null;

	/**
	 * Order follows the state constants: pass 0, pending 1, timeout 2, fail 3.
	 */
	private String[] tagNames = { "sStringTagConditionPass", "sStringTagConditionPending",
			"sStringTagConditionTimeout", "sStringTagConditionFail" };

	public InitConditionCheckData() {
		super();
	}

	public InitConditionCheckData(int moduleId, int instanceId, EcuDataHandler data, ScratchPad pad,
			ArrayList<Object> args) {
		super(moduleId, instanceId, data, pad, args);

		// Registers this object under state 8 of the script's own pad (list entry 0) before
		// parsing, so the lookup in create finds this instance.
		stringTable.addState(this, 8);
		for (int i = 0; i < 4; i++) {
			stateNames[i] = ((Catalog)scratchPad.getState(1)).translate(tagNames[i]);
		}

		ArrayValue conditions = (ArrayValue)data;
		for (int i = 0; i < conditions.items.size(); i++) {
			addCondition((ValueSet)conditions.items.get(i));
		}
	}

	public ConditionSet findCondition(String name) {
		return conditionsByName.get(name);
	}

	private void addCondition(ValueSet data) {
		// A later set with the same tagName replaces the earlier one in the table, and the last
		// construction error wins.
		ConditionSet condition = new ConditionSet(id, line, data, paramTable, dataList, stateNames);
		if (condition.errorCode != 0) {
			errorCode = condition.errorCode;
		}
		conditionsByName.put(condition.tagName, condition);
	}

	@Override
	public EcuTask create(int moduleId, int instanceId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
		// Looks in state 8 of the pad passed as args[0] and builds a new registry only when none
		// is stored there.
		scratchPad = (ScratchPad)args.get(0);
		InitConditionCheckData init = (InitConditionCheckData)scratchPad.getState(8);
		if (init == null) {
			init = new InitConditionCheckData(moduleId, instanceId, data, pad, args);
		}
		return init;
	}

	@Override
	public int execute(int moduleId, int instanceId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
		return errorCode;
	}

	@Override
	public String getDescription() {
		return "InitConditionCheckData";
	}

	@Override
	public String getName() {
		return getDescription();
	}

	@Override
	public int getMode() {
		return 94;
	}
}
