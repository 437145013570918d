/*
 * Base for the navigation steps. At construction it reads the navigator, catalog and navigation
 * model from scratch-pad slots 2, 1 and 48, the flags from index 0 of the handler value set and
 * the target name from index 1. Subclasses call findTarget, which walks the current node's path
 * and asks matchesCandidate about each node. execute then passes the matched node and the active
 * flag bit to the model.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.Kernel.navigation.NavigationModel;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstNavigateBase extends BaseFunction {
	private static final int FLAG_ACTIVE = 1;
	protected static final int MODE_NORMAL = 0;
	protected static final int MODE_ALTERNATE = 1;
	protected ActionSelectNavigator navigator;
	protected NavigationModel navModel;
	protected ModuleNode matchedNode = null;
	protected Catalog catalog;
	protected String targetName;

	public InstNavigateBase() {
	}

	/**
	 * The default accepts any node, so without an override the first node after index 0 is
	 * matched.
	 */
	protected int matchesCandidate(ModuleNode currentTarget) {
		return 0;
	}

	public InstNavigateBase(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		super(caller, param, ecu, ctx, ci);
		navigator = (ActionSelectNavigator) scratchPad.getState(2);
		catalog = (Catalog) scratchPad.getState(1);
		navModel = (NavigationModel) scratchPad.getState(48);
		super.flags = ((IntValue) ((ValueSet) ecu).values.get(0)).value;
		targetName = catalog.getName(((StringValue) ((ValueSet) ecu).values.get(1)).index);
	}

	protected void findTarget() {
		ArrayList<ModuleNode> children = navigator.currentNode.buildPath();
		// The loop starts at index 1, so the first path element is never a candidate.
		for (int i = 1; i < children.size(); i++) {
			ModuleNode child = children.get(i);
			if (matchesCandidate(child) == 0) {
				matchedNode = child;
				return;
			}
		}
		logger.log(id, line, "Can not navigate to: " + targetName);
		// With no match, matchedNode stays null and 553 is stored, and execute returns that code
		// on every later call.
		errorCode = 553;
	}

	public int execute(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		if (errorCode != 0) {
			return errorCode;
		} else if (globalSettings.isConfigEnabled(23)) {
			return 0;
		} else {
			navModel.listener = matchedNode;
			// Only bit 0 of the flags is used: flags 3 gives a selected index of 1, and flags 2
			// gives 0.
			navModel.selectedIndex = flags & FLAG_ACTIVE;
			return 0;
		}
	}
}
