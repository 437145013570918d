/*
 * Same as ExitTest, running in MODE_EXIT_TEST with the description InstExitTestOptional. Here
 * isComplete returns true, while the non-optional class inherits false. create returns a fresh
 * instance built from the caller's arguments.
 */
package com.Dalrarel.VATFunctions.VCI.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ExitTestOptional extends CodeInstruction implements EcuTask {

	public ExitTestOptional() {

	}

	public ExitTestOptional(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		super(iNum, cNum, dataHandler, scratchPad, userData, MODE_EXIT_TEST);
	}

	@Override
	public EcuTask create(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		return new ExitTestOptional(iNum, cNum, dataHandler, scratchPad,
				userData);
	}

	@Override
	public String getDescription() {
		return "InstExitTestOptional";
	}

	@Override
	public boolean isComplete() {
		return true;
	}
}
