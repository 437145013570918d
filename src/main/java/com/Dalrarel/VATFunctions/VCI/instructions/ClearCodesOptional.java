/*
 * Runs CodeInstruction in MODE_CLEAR_CODES under the description InstClearCodesOptional. Unlike
 * the other Optional classes, it does not override isComplete, so it reports false just as
 * ClearCodes does.
 */
package com.Dalrarel.VATFunctions.VCI.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ClearCodesOptional extends CodeInstruction implements EcuTask {

	public ClearCodesOptional() {

	}

	public ClearCodesOptional(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		super(iNum, cNum, dataHandler, scratchPad, userData, MODE_CLEAR_CODES);
	}

	@Override
	public EcuTask create(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		return new ClearCodesOptional(iNum, cNum, dataHandler, scratchPad, userData);
	}

	@Override
	public String getDescription() {
		return "InstClearCodesOptional";
	}

}
