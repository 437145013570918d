package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Stores the path of the current navigation level into the string parameter named at index 1.
 */
public class InstStoreNavigationState extends BaseFunction implements EcuTask {
	public InstStoreNavigationState() {
	}

	public InstStoreNavigationState(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		super(caller, param, ecu, ctx, ci);
	}

	@Override
	public int execute(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		// Index 1 of the instruction data must be a StringValue; any other entry there fails with
		// a ClassCastException before the lookup.
		String name = ((StringValue) ((ValueSet) ecu).values.get(1)).value;
		StringParameter target = StringParameter.findString(name, ctx, stringTable, scratchPad);
		if (target == null) {
			logger.log(caller, param, "Cannot find string parameter: " + name);
			return 1;
		}
		// State 2 of the scratch pad is cast to ActionSelectNavigator, so the cast fails if
		// another type is stored there.
		ActionSelectNavigator navigator = (ActionSelectNavigator) scratchPad.getState(2);
		// With no current node the target gets the empty string instead of keeping its old value,
		// so a stale path is never left behind.
		target.setValue(navigator.currentNode == null ? "" : navigator.currentNode.pathDescription());
		return 0;
	}

	@Override
	public EcuTask create(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		return new InstStoreNavigationState(caller, param, ecu, ctx, ci);
	}

	@Override
	public String getDescription() {
		return "InstStoreNavigationState";
	}
}
