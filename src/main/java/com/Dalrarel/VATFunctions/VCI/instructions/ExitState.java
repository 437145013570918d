/*
 * Runs CodeInstruction in MODE_EXIT_STATE under the description InstExitState. The mode value 1
 * equals MODE_DEFAULT and gets no special branch in executeCodes, so only sendCommand is sent.
 * isComplete stays false.
 */
package com.Dalrarel.VATFunctions.VCI.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ExitState extends CodeInstruction implements EcuTask {

	public ExitState() {

	}

	public ExitState(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		super(iNum, cNum, dataHandler, scratchPad, userData, MODE_EXIT_STATE);
	}

	@Override
	public EcuTask create(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		return new ExitState(iNum, cNum, dataHandler, scratchPad, userData);
	}

	@Override
	public String getDescription() {
		return "InstExitState";
	}

}
