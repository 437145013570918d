package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Marks the current navigation level with the target name, so InstNavigateToMark can return to it.
 */
public class InstSetNavigationMark extends InstNavigateBase implements EcuTask {
	public InstSetNavigationMark() {
	}

	public InstSetNavigationMark(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		super(caller, param, ecu, ctx, ci);
	}

	@Override
	public int execute(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		// With no current level, 553 is returned and nothing is marked.
		if (navigator.currentNode == null) {
			logger.log(id, line, "No navigation level to mark: " + targetName);
			return 553;
		}
		// A level holds one mark, so this replaces any earlier mark and the latest name wins.
		navigator.currentNode.mark = targetName;
		return 0;
	}

	@Override
	public EcuTask create(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		return new InstSetNavigationMark(caller, param, ecu, ctx, ci);
	}

	@Override
	public String getDescription() {
		return "InstSetNavigationMark";
	}
}
