/*
 * Reports the state of one named timer by returning the int code from isRunning directly as the
 * instruction result, or 4 when the name resolved to no timer at construction.
 */
package com.Dalrarel.VATFunctions.timer;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;

import java.util.ArrayList;

/**
 * Report the status of a timer.
 * 
 * 
 */
public class TimerStatus extends TimerBase implements EcuTask {
	public TimerStatus() {
		super();
	}

	public TimerStatus(EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> codeTable) {
		// The name lookup and the null timer case both come from TimerBase, so nothing else needs
		// setting up before execute.
		super(handler, scratchPad, codeTable);
	}

	/**
	 * Get the timer status.
	 * 
	 */
	@Override
	public int execute(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		// Timer not found
		if (timer == null) {
			return 4;
		}

		return timer.isRunning();
	}

	@Override
	public EcuTask create(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		return new TimerStatus(handler, scratchPad, codeTable);
	}

	@Override
	public String getDescription() {
		return "TimerStatus";
	}

}
