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

	/**
	 * Uses the StartTimer behaviour, which clears the accumulated time after a successful start,
	 * so a resume does not keep the earlier total.
	 */
	public ResumeTimer() {
		super();
	}

	public ResumeTimer(EcuDataHandler g, ScratchPad scratchPad,
			ArrayList<Object> c) {
		super(g, scratchPad, c);
	}

	@Override
	public EcuTask create(int vatAddr, int vatNum, EcuDataHandler g,
			ScratchPad scratchPad, ArrayList<Object> c) {
		return new ResumeTimer(g, scratchPad, c);
	}

	@Override
	public String getDescription() {
		return "ResumeTimer";
	}

}
