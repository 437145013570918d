/*
 * Reports whether the module loop points at a module: execute returns 1 when the vci current index
 * is 0, and 0 otherwise. An error set at construction is returned first.
 */
package com.Dalrarel.VATFunctions.VCI.moduleloop;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InstCheckModuleIsSelected extends VciModuleInstruction implements EcuTask {

	public InstCheckModuleIsSelected() {
	}

	public InstCheckModuleIsSelected(int id, int level, EcuDataHandler data,
			ScratchPad local, ArrayList<Object> args) {
		super(id, level, data, local, args);
	}

	@Override
	public int execute(int id, int level, EcuDataHandler data,
			ScratchPad container, ArrayList<Object> args) {
		// A nonzero errorCode is an error set earlier and is returned unchanged, so nothing runs
		// after a failed setup.
		if (errorCode != 0)
			return errorCode;
		int selectedIndex = vci.getCurrentIndex();
		// Only index 0 gives 1; any other index, negative ones included, gives 0.
		if (selectedIndex == 0)
			return 1;
		return 0;
	}

	@Override
	public EcuTask create(int id, int level, EcuDataHandler data,
			ScratchPad parent, ArrayList<Object> args) {
		// Each call builds a new instance.
		return new InstCheckModuleIsSelected(id, level, data, parent, args);
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public String getDescription() {
		return "InstCheckModuleIsSelected";
	}
}
