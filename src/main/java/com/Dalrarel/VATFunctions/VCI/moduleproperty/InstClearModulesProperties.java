/*
 * Empties the module group of the shared property registry, both its lists and its name index, and
 * leaves the hardware group unchanged.
 */
package com.Dalrarel.VATFunctions.VCI.moduleproperty;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InstClearModulesProperties extends ModuleInstructionBase
		implements EcuTask {
	public InstClearModulesProperties() {
	}

	public InstClearModulesProperties(int id, int level, EcuDataHandler data,
			ScratchPad local, ArrayList<Object> args) {
		super(id, level, data, local, args);
	}

	@Override
	public int execute(int id, int level, EcuDataHandler data,
			ScratchPad container, ArrayList<Object> args) {
		// index is not checked and 0 is always returned, so the clear runs even after a setup
		// error.
		registry.clearGroup(ModulePropertyRegistry.MODULE_GROUP);
		return 0;
	}

	@Override
	public EcuTask create(int id, int level, EcuDataHandler data,
			ScratchPad parent, ArrayList<Object> args) {
		return new InstClearModulesProperties(id, level, data, parent, args);
	}

	@Override
	public String getDescription() {
		return "InstClearModulesProperties";
	}

	@Override
	public boolean isComplete() {
		return false;
	}
}
