/*
 * Runs CodeInstruction in MODE_ENTER_STATE under the description InstEnterState. executeCodes
 * gives no special handling to this mode, so it resolves the module, builds codeBuffer and calls
 * sendCommand. isComplete stays false.
 */
package com.Dalrarel.VATFunctions.VCI.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class EnterState extends CodeInstruction implements EcuTask {

	public EnterState() {

	}

	public EnterState(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		super(iNum, cNum, dataHandler, scratchPad, userData, MODE_ENTER_STATE);
	}

	@Override
	public EcuTask create(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		return new EnterState(iNum, cNum, dataHandler, scratchPad, userData);
	}

	@Override
	public String getDescription() {
		return "InstEnterState";
	}

}
