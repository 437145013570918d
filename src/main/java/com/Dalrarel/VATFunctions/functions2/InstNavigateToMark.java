/*
 * Targets the node on the current navigation path whose mark equals the target name.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InstNavigateToMark extends InstNavigateBase implements EcuTask {
	public InstNavigateToMark() {
	}

	public InstNavigateToMark(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		super(caller, param, ecu, ctx, ci);
		// The search runs at construction, and when no node matches, error 553 is stored for
		// execute to return.
		this.findTarget();
	}

	@Override
	protected int matchesCandidate(ModuleNode currentTarget) {
		// Nodes without a mark are skipped instead of compared, because String.compareTo throws on
		// a null argument.
		if (currentTarget.mark == null) {
			return 1;
		} else if (targetName.compareTo(currentTarget.mark) == 0) {
			matchedNode = currentTarget;
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public EcuTask create(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		return new InstNavigateToMark(caller, param, ecu, ctx, ci);
	}

	@Override
	public String getDescription() {
		return "InstNavigateToMark";
	}
}
