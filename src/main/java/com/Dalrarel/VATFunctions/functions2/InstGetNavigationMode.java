/*
 * Reports the current navigation mode held by the shared navigation model in scratch-pad slot 48.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.navigation.NavigationModel;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InstGetNavigationMode extends BaseFunction implements EcuTask {
	protected NavigationModel navigationMode;

	public InstGetNavigationMode() {
	}

	public InstGetNavigationMode(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		super(caller, param, ecu, ctx, ci);
		// The model is read once here, and execute uses this reference instead of looking up slot
		// 48 again.
		navigationMode = (NavigationModel) super.scratchPad.getState(48);
	}

	@Override
	public int execute(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		// A nonzero flag value takes precedence, and the type value is returned only when the flag
		// is 0: flag 3 with type 2 yields 3, and flag 0 with type 2 yields 2.
		if (navigationMode.valueFlag != 0) {
			return navigationMode.valueFlag;
		} else {
			return navigationMode.valueType;
		}
	}

	@Override
	public EcuTask create(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		return new InstGetNavigationMode(caller, param, ecu, ctx, ci);
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public String getDescription() {
		return "InstGetNavigationMode";
	}
}
