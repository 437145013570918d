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

	public StartTimer(EcuDataHandler g, ScratchPad scratchPad,
			ArrayList<Object> c) {
		super(g, scratchPad, c);
	}

	@Override
	public int execute(int vatAddr, int vatNum, EcuDataHandler g,
			ScratchPad scratchPad, ArrayList<Object> c) {
		// Timer not found
		if (timer == null) {
			return 4;
		}
		// The accumulated time is cleared only when start returns 0; a failed start keeps the old
		// value.
		int rc = timer.start();

		if (rc == 0) {
			timer.clearAccumulated();
		}

		return rc;
	}

	@Override
	public EcuTask create(int vatAddr, int vatNum, EcuDataHandler g,
			ScratchPad scratchPad, ArrayList<Object> c) {
		return new StartTimer(g, scratchPad, c);
	}

	@Override
	public String getDescription() {
		return "StartTimer";
	}

}
