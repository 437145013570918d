/*
 * Sets the type value of the shared navigation model in scratch-pad slot 48 to 2.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.navigation.NavigationModel;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InstSetAutoNavigationMode extends BaseFunction implements EcuTask {
	protected NavigationModel navigationMode;

	public InstSetAutoNavigationMode() {
	}

	public InstSetAutoNavigationMode(int caller, int param, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> tail) {
		super(caller, param, handler, scratchPad, tail);
		// The model reference is taken once, at construction.
		navigationMode = (NavigationModel) super.scratchPad.getState(48);
	}

	@Override
	public int execute(int caller, int param, EcuDataHandler handler, ScratchPad ctx, ArrayList<Object> ci) {
		// InstGetNavigationMode returns this value whenever the model's flag value is 0.
		navigationMode.valueType = 2;
		return 0;
	}

	@Override
	public EcuTask create(int caller, int param, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> tail) {
		return new InstSetAutoNavigationMode(caller, param, handler, scratchPad, tail);
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public String getDescription() {
		return "InstSetAutoNavigationMode";
	}
}
