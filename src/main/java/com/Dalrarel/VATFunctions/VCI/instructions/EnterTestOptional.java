/*
 * Same as EnterTest, running in MODE_ENTER_TEST with the description InstEnterTestOptional. Here
 * isComplete returns true, while the non-optional class inherits false. create returns a fresh
 * instance built from the caller's arguments.
 */
package com.Dalrarel.VATFunctions.VCI.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class EnterTestOptional extends CodeInstruction implements EcuTask {

	public EnterTestOptional() {

	}

	public EnterTestOptional(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		super(iNum, cNum, dataHandler, scratchPad, userData, MODE_ENTER_TEST);
	}

	@Override
	public EcuTask create(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		return new EnterTestOptional(iNum, cNum, dataHandler, scratchPad,
				userData);
	}

	@Override
	public String getDescription() {
		return "InstEnterTestOptional";
	}

	@Override
	public boolean isComplete() {
		return true;
	}
}
