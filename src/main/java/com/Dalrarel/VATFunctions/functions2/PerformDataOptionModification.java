/*
 * A step that does nothing: execute returns 0 without reading its arguments. create returns a new
 * instance built with the no-argument constructor, so no base-class state is set up for it.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;

import java.util.ArrayList;

public class PerformDataOptionModification extends BaseFunction implements TraceEnabledInstruction, EcuTask {

    @Override
    public int execute(int caller, int param, EcuDataHandler handler, ScratchPad scratchpad, ArrayList<Object> args) {
    	return 0;
    }

    @Override
    public EcuTask create(int caller, int param, EcuDataHandler handler, ScratchPad scratchpad, ArrayList<Object> args) {
        return new PerformDataOptionModification();
    }

    @Override
    public String getDescription() {
        return "InstPefromDataOptionModification";
    }

	@Override
	public boolean isComplete() {
		return false;
	}
}
