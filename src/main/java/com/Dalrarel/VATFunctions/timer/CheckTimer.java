package com.Dalrarel.VATFunctions.timer;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Compare a timer to a specified amount.
 * 
 * 
 */
public class CheckTimer extends TimerBase implements EcuTask {
	private static final int TIMER_KIND = 1;
	private static final int FLAG_TWO = 2;
	private static final int FLAG_ONE = 1;

	// The comparison flags.
	private int flags = 0;

	public CheckTimer() {
		super();
	}

	public CheckTimer(EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> codeTable) {
		super(handler, scratchPad, codeTable, TIMER_KIND);
		ValueSet data = (ValueSet) handler;
		// Bit FLAG_ONE of entry 2 asks for the timer to be stopped once it has expired.
		flags = ((ByteValue) data.values.get(2)).value;
		// Entry 1 is the timeout expression. It is set once here and evaluated again on each
		// execute.
		evaluator.setExpression(((StringValue) data.values.get(1)).value);
	}

	/**
	 * 
	 * Get the specified timer.
	 * 
	 * Compare the timer to the specified time. Optionally stop the timer when
	 * it has expired.
	 */
	@Override
	public int execute(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> code) {
		// Timer not found
		if (timer == null) {
			return 4;
		}

		// The fractional part is truncated, so 2.9 becomes 2.
		int timeout = (int) evaluator.evaluate();
		// An expression evaluation error code is returned in place of the timer result.
		if (evaluator.errorCode != 0) {
			return evaluator.errorCode;
		}

		// Time has elapsed yet or not ?
		int ret = timer.isExpired(timeout);

		// stop the timer if requested
		if (ret == 2 && (flags & FLAG_ONE) > 0) {
			timer.stop();
		}

		return ret;
	}

	@Override
	public EcuTask create(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> code) {
		return new CheckTimer(handler, scratchPad, code);
	}

	@Override
	public String getDescription() {
		return "CheckTimer";
	}

}
