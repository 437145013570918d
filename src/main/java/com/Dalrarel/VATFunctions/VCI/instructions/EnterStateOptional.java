/*
 * Same as EnterState, running in MODE_ENTER_STATE with the description InstEnterStateOptional. The
 * difference is isComplete, which returns true here, while the non-optional class inherits false
 * from CodeInstruction. create returns a fresh instance built from the caller's arguments.
 */
package com.Dalrarel.VATFunctions.VCI.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class EnterStateOptional extends CodeInstruction implements EcuTask {

	public EnterStateOptional() {

	}

	public EnterStateOptional(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		super(iNum, cNum, dataHandler, scratchPad, userData, MODE_ENTER_STATE);
	}

	@Override
	public EcuTask create(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		return new EnterStateOptional(iNum, cNum, dataHandler, scratchPad,
				userData);
	}

	@Override
	public String getDescription() {
		return "InstEnterStateOptional";
	}

	@Override
	public boolean isComplete() {
		return true;
	}
}
