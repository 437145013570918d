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

	public ResumeTimer(EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> codeTable) {
		super(handler, scratchPad, codeTable);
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
