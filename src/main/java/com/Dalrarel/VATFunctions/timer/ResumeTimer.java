package com.Dalrarel.VATFunctions.timer;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;

import java.util.ArrayList;

/**
 * Resume a timer that was previously paused.
 * 
 * 
 */
public class ResumeTimer extends StartTimer {

	public ResumeTimer() {
		super();
	}

	public ResumeTimer(EcuDataHandler handler, ScratchPad scratchPad,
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
		// Unlike StartTimer, the accumulated time is kept, so the timer counts on from its pause.
		return timer.start();
	}

	@Override
	public EcuTask create(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		return new ResumeTimer(handler, scratchPad, codeTable);
	}

	@Override
	public String getDescription() {
		return "ResumeTimer";
	}

}
