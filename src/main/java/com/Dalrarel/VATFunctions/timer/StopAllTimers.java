/*
 * Stops every timer stored under property kind 1 in the scratch pad passed to execute, the kind
 * InstInitTimers stores timers under; timers held in other pads are not touched.
 */
package com.Dalrarel.VATFunctions.timer;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.StopWatch;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Stop all running timers.
 * 
 * 
 */
public class StopAllTimers extends BaseFunction implements
		TraceEnabledInstruction, EcuTask {

	@Override
	public int execute(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		int value = 0;

		// Stop all the timers in the list
		Enumeration timers = scratchPad.getPropertyValues(1);
		while (timers.hasMoreElements()) {
			// Every kind-1 property in this pad must be a StopWatch, or this cast fails.
			StopWatch watch = (StopWatch) timers.nextElement();
			int rc = watch.stop();

			if (rc != 0) {
				// A failure does not end the loop; the last nonzero code wins, so codes 0, 5, 0, 7
				// return 7.
				value = rc;
			}
		}

		return value;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public EcuTask create(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		return new StopAllTimers();
	}

	@Override
	public String getDescription() {
		return "StopAllTimers";
	}

}
