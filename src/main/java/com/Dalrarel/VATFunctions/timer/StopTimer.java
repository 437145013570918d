/*
 * Halts one named timer resolved by TimerBase at construction and returns the timer's stop code
 * unchanged; PauseTimer inherits this execute, so changing it changes pausing too.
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
public class StopTimer extends TimerBase implements EcuTask {

	public StopTimer() {
		super();
	}

	public StopTimer(EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> codeTable) {
		super(handler, scratchPad, codeTable);
	}

	@Override
	public int execute(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		// Timer not found
		if (timer == null) {
			// 4 signals that the name in entry 0 matched no timer when this instruction was
			// created.
			return 4;
		}
		return timer.stop();
	}

	@Override
	public EcuTask create(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		return new StopTimer(handler, scratchPad, codeTable);
	}

	@Override
	public String getDescription() {
		return "StopTimer";
	}

}
