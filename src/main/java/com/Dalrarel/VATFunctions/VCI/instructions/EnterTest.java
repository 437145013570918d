/*
 * Runs CodeInstruction in MODE_ENTER_TEST under the description InstEnterTest. This mode gets no
 * special branch in executeCodes, so only sendCommand is sent after the buffer is built.
 * isComplete stays false.
 */
package com.Dalrarel.VATFunctions.VCI.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class EnterTest extends CodeInstruction implements EcuTask {

	public EnterTest() {

	}

	public EnterTest(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		super(iNum, cNum, dataHandler, scratchPad, userData, MODE_ENTER_TEST);
	}

	@Override
	public EcuTask create(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		return new EnterTest(iNum, cNum, dataHandler, scratchPad, userData);
	}

	@Override
	public String getDescription() {
		return "InstEnterTest";
	}

}
