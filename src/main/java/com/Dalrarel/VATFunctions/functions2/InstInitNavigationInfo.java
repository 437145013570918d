/*
 * Holds the navigation level table from the script arguments and, on request, fills the shared
 * navigation model with the steps of one level. The constructor registers the instance in
 * scratch-pad slot 80, and create returns that stored instance when one is present, so one
 * instance is kept per scratch pad. loadNavigationInfo finds the node whose index field equals the
 * requested level, clears the model and puts each step's type and value strings into it. execute
 * only returns the current error code.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.navigation.NavigationModel;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstInitNavigationInfo extends BaseFunction implements EcuDataHandler, EcuTask {
	public static final int RESULT_OK = 0;
	private static final int OPTION_LEVEL = 1;
	private static final int OPTION_INDEX = 1;
	private static final int OPTION_STEP = 3;
	private static final int ARG_TYPE = 1;
	private static final int ARG_VALUE = 2;
	private ArrayValue levelTree;

	public InstInitNavigationInfo() {
	}

	public InstInitNavigationInfo(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		super(caller, param, ecu, ctx, ci);
		scratchPad.addState(this, 80);
		// The level table comes from index 1 of the handler value set, not from the argument list.
		levelTree = (ArrayValue) ((ValueSet) ecu).values.get(OPTION_LEVEL);
	}

	@Override
	public int execute(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		return errorCode;
	}

	@Override
	public EcuTask create(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		// The scratch pad for the lookup is taken from position 1 of the argument list, not from
		// the ctx parameter.
		scratchPad = ((ScratchPad) ci.get(1));

		// a single shared instance is kept in the scratch pad
		InstInitNavigationInfo ins = (InstInitNavigationInfo) scratchPad.getState(80);
		if (ins == null) {
			ins = new InstInitNavigationInfo(caller, param, ecu, ctx, ci);
		}
		return ins;
	}

	private ValueSet findLevelNode(int level) {
		for (int i = 0; i < levelTree.items.size(); i++) {
			ValueSet node = (ValueSet) levelTree.items.get(i);
			IntValue levelValue = ((IntValue) node.values.get(OPTION_INDEX));
			// The first node whose index field matches is returned, and later nodes with the same
			// level are never reached.
			if (levelValue.value == level) {
				return node;
			}
		}
		return null;
	}

	public int loadNavigationInfo(int level, NavigationModel navigationMode) {
		ValueSet node = findLevelNode(level);
		// Returns 1 both for an unknown level and for a level with no steps, and the model keeps
		// its previous values in both cases, because clearing happens only further down.
		if (node == null) {
			return 1;
		}

		ArrayValue steps = ((ArrayValue) node.values.get(OPTION_STEP));
		if (steps.items.size() == 0) {
			return 1;
		}

		navigationMode.clearValues();
		for (int i = 0; i < steps.items.size(); i++) {
			// Each step supplies a type string at index 1 and a value string at index 2.
			ValueSet step = (ValueSet) steps.items.get(i);
			navigationMode.putValue(((StringValue) step.values.get(ARG_TYPE)).value,
					((StringValue) step.values.get(ARG_VALUE)).value);
		}
		return RESULT_OK;
	}

	@Override
	public String getDescription() {
		return this.getName();
	}

	@Override
	public int getMode() {
		return 146;
	}

	@Override
	public String getName() {
		return "InstInitNavigationInfo";
	}
}
