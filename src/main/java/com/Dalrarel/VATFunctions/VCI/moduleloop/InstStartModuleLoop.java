/*
 * Starts the module loop with two options taken from the script flags. Bit 1 sets bitFlagOne and
 * bit 2 sets bitFlagTwo; execute passes both to vci.start and returns its result.
 */
package com.Dalrarel.VATFunctions.VCI.moduleloop;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstStartModuleLoop extends VciModuleInstruction implements
		EcuTask {
	private boolean bitFlagOne = false, bitFlagTwo = false;
	private static final int LOOP_NONE = 0, LOOP_FIRST = 1, LOOP_SECOND = 2;

	public InstStartModuleLoop() {
	}

	public InstStartModuleLoop(int id, int level, EcuDataHandler data,
			ScratchPad local, ArrayList<Object> args) {
		super(id, level, data, local, args);
		// With no data both options stay false. Flags 3 sets both options, and flags 2 sets only
		// the second.
		if (data != null) {

			flags = ((IntValue) ((ValueSet) data).values.get(0)).value;
			if ((flags & 1) > 0)
				bitFlagOne = true;
			if ((flags & 2) > 0)
				bitFlagTwo = true;
		}
	}

	@Override
	public int execute(int id, int level, EcuDataHandler data,
			ScratchPad container, ArrayList<Object> args) {
		// A stored error is returned and the loop is not started.
		if (errorCode != 0)
			return errorCode;
		return vci.start(bitFlagOne, bitFlagTwo);
	}

	@Override
	public EcuTask create(int id, int level, EcuDataHandler data,
			ScratchPad parent, ArrayList<Object> args) {
		return new InstStartModuleLoop(id, level, data, parent, args);
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public String getDescription() {
		return "InstStartModuleLoop";
	}
}
