/*
 * Starts a named timer and, only when the start succeeds, wipes its accumulated time so counting
 * begins from zero; ResumeTimer extends this class but overrides execute to skip the wipe.
 */
package com.Dalrarel.VATFunctions.timer;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;

import java.util.ArrayList;

/**
 * Start or resume a timer.
 * 
 * 
 */
public class StartTimer extends TimerBase implements EcuTask {

	public StartTimer() {
		super();
	}

	public StartTimer(EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> codeTable) {
		super(handler, scratchPad, codeTable);
	}

	@Override
	public int execute(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		// Timer not found
		if (timer == null) {
			return 4;
		}
		int rc = timer.start();

		if (rc == 0) {
			// Clearing after a successful start, not before, leaves the accumulated value
			// untouched when start returns a nonzero code.
			timer.clearAccumulated();
		}

		return rc;
	}

	@Override
	public EcuTask create(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		return new StartTimer(handler, scratchPad, codeTable);
	}

	@Override
	public String getDescription() {
		return "StartTimer";
	}

}
