/*
 * Advances the module loop: execute returns whatever vci.next gives, unless an earlier error code
 * is set, in which case that code is returned and vci is not touched.
 */
package com.Dalrarel.VATFunctions.VCI.moduleloop;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InstLoopToTheNextModule extends VciModuleInstruction implements
		EcuTask {

	public InstLoopToTheNextModule() {
	}

	public InstLoopToTheNextModule(int id, int level, EcuDataHandler data,
			ScratchPad local, ArrayList<Object> args) {
		super(id, level, data, local, args);
	}

	@Override
	public int execute(int id, int level, EcuDataHandler data,
			ScratchPad container, ArrayList<Object> args) {
		if (errorCode != 0)
			return errorCode;
		// The loop's own result code passes through unchanged to the caller.
		return vci.next();
	}

	@Override
	public EcuTask create(int id, int level, EcuDataHandler data,
			ScratchPad parent, ArrayList<Object> args) {
		return new InstLoopToTheNextModule(id, level, data, parent, args);
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public String getDescription() {
		return "InstLoopToTheNextModule";
	}
}
