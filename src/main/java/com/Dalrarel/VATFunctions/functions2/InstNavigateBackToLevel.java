/*
 * Targets the node on the current navigation path whose name equals the target name, so the shared
 * navigate step can hand that node to the navigation model.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InstNavigateBackToLevel extends InstNavigateBase implements EcuTask {
	public InstNavigateBackToLevel() {
	}

	public InstNavigateBackToLevel(int caller, int param, EcuDataHandler ecu, ScratchPad ctx,
			ArrayList<Object> ci) {
		super(caller, param, ecu, ctx, ci);
		// The search runs at construction, so a missing target stores error 553 before execute is
		// ever called.
		this.findTarget();
	}

	@Override
	protected int matchesCandidate(ModuleNode currentTarget) {
		// The comparison is exact and case-sensitive, and it returns 0 on a match as findTarget
		// expects.
		if (currentTarget.name.compareTo(targetName) == 0) {
			matchedNode = currentTarget;
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public EcuTask create(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		return new InstNavigateBackToLevel(caller, param, ecu, ctx, ci);
	}

	@Override
	public String getDescription() {
		return "InstNavigateBackToLevel";
	}
}
