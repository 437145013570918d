/*
 * Restarts one named timer, found once by TimerBase when the instruction is built, and passes the
 * timer's own return code straight back as the result.
 */
package com.Dalrarel.VATFunctions.timer;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;

import java.util.ArrayList;

/**
 * Reset a timer.
 * 
 * 
 */
public class ResetTimer extends TimerBase implements EcuTask {

	public ResetTimer() {
		super();
	}

	public ResetTimer(EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> codeTable) {
		super(handler, scratchPad, codeTable);
	}

	@Override
	public int execute(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		// Timer not found
		if (timer == null) {
			// 4 is the not-found code shared by the TimerBase instructions here; a name that did
			// not resolve at construction fails again on every run.
			return 4;
		}
		return timer.restart();
	}

	@Override
	public EcuTask create(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		return new ResetTimer(handler, scratchPad, codeTable);
	}

	@Override
	public String getDescription() {
		return "ResetTimer";
	}

}
