/*
 * Gives pausing its own instruction name while reusing StopTimer's execute unchanged, so a pause
 * halts the looked-up timer exactly as a stop does and returns the same codes, including 4 when no
 * timer matched.
 */
package com.Dalrarel.VATFunctions.timer;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;

import java.util.ArrayList;

/**
 * Halt a timer, leaving the accumulated value intact.
 * 
 * 
 */
public class PauseTimer extends StopTimer {

	public PauseTimer() {
		super();
	}

	public PauseTimer(EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> codeTable) {
		super(handler, scratchPad, codeTable);
	}

	@Override
	public EcuTask create(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		return new PauseTimer(handler, scratchPad, codeTable);
	}

	@Override
	public String getDescription() {
		return "PauseTimer";
	}

}
