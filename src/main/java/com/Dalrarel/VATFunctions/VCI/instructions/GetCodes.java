/*
 * Runs CodeInstruction with the literal mode 5, for which executeCodes sends services 4 and 7
 * after sendCommand and sets codeState from the outcome. It also processes responses. The
 * description is InstGetCodes, and isComplete stays false.
 */
package com.Dalrarel.VATFunctions.VCI.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class GetCodes extends CodeInstruction implements EcuTask {

	public GetCodes() {

	}

	public GetCodes(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		super(iNum, cNum, dataHandler, scratchPad, userData, 5);
	}

	@Override
	public EcuTask create(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		return new GetCodes(iNum, cNum, dataHandler, scratchPad, userData);
	}

	@Override
	public String getDescription() {
		return "InstGetCodes";
	}

}
