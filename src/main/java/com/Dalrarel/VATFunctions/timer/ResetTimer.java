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

	public ResetTimer(EcuDataHandler g, ScratchPad scratchPad,
			ArrayList<Object> c) {
		super(g, scratchPad, c);
	}

	@Override
	public int execute(int vatAddr, int vatNum, EcuDataHandler g,
			ScratchPad scratchPad, ArrayList<Object> c) {
		// Timer not found
		if (timer == null) {
			// 4 means the named timer was not found when this instruction was constructed.
			return 4;
		}
		// The timer's own restart result is passed back as the instruction result.
		return timer.restart();
	}

	@Override
	public EcuTask create(int vatAddr, int vatNum, EcuDataHandler g,
			ScratchPad scratchPad, ArrayList<Object> c) {
		return new ResetTimer(g, scratchPad, c);
	}

	@Override
	public String getDescription() {
		return "ResetTimer";
	}

}
