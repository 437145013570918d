/*
 * Registers a CodeInstruction in MODE_CLEAR_CODES under the description InstClearCodes.
 * executeCodes then marks clearCodesState, sends the command, and follows it with sendClear when
 * the send returns 0. isComplete is inherited and returns false.
 */
package com.Dalrarel.VATFunctions.VCI.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ClearCodes extends CodeInstruction implements EcuTask {

	public ClearCodes() {

	}

	public ClearCodes(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		super(iNum, cNum, dataHandler, scratchPad, userData, MODE_CLEAR_CODES);
	}

	@Override
	public EcuTask create(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		return new ClearCodes(iNum, cNum, dataHandler, scratchPad, userData);
	}

	@Override
	public String getDescription() {
		return "InstClearCodes";
	}

}
