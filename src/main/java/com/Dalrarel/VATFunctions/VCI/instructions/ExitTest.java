/*
 * Runs CodeInstruction in MODE_EXIT_TEST under the description InstExitTest. This mode gets no
 * special branch in executeCodes, so only sendCommand is sent after the buffer is built.
 * isComplete stays false.
 */
package com.Dalrarel.VATFunctions.VCI.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ExitTest extends CodeInstruction implements EcuTask {

	public ExitTest() {

	}

	public ExitTest(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		super(iNum, cNum, dataHandler, scratchPad, userData, MODE_EXIT_TEST);
	}

	@Override
	public EcuTask create(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		return new ExitTest(iNum, cNum, dataHandler, scratchPad, userData);
	}

	@Override
	public String getDescription() {
		return "InstExitTest";
	}

}
