package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.NavigationState;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Requests a new navigation from the root, as the navigation bar's root button does (state 38).
 */
public class InstStartNewNavigation extends BaseFunction implements EcuTask {
	private static final int ACTION_ROOT = 1;

	public InstStartNewNavigation() {
	}

	public InstStartNewNavigation(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		super(caller, param, ecu, ctx, ci);
	}

	@Override
	public int execute(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		// Only flags the request in state 38. No navigation happens during this call.
		NavigationState request = (NavigationState) scratchPad.getState(38);
		request.action = ACTION_ROOT;
		// Running the instruction again just sets the same request, so repeats have no added
		// effect.
		request.pending = true;
		return 0;
	}

	@Override
	public EcuTask create(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		return new InstStartNewNavigation(caller, param, ecu, ctx, ci);
	}

	@Override
	public String getDescription() {
		return "InstStartNewNavigation";
	}
}
