package com.Dalrarel.VATFunctions.timer;

import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Save time elapsed since starting the timer.
 * 
 * 
 */
public class StoreTime extends TimerBase implements EcuTask {
	public static final String TYPE_NAME = "StoreTime";

	private final static int STORE_MODE = 1;

	private String timeStoreName;

	// Storage for where to store to variable
	private ParameterValue timeStore = null;

	public StoreTime() {
		super();
	}

	public StoreTime(EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> codeTable) {
		super(handler, scratchPad, codeTable);
		ValueSet data = (ValueSet) handler;
		// Entry 1 names the variable that receives the elapsed time.
		timeStoreName = ((StringValue) data.values.get(1)).value;
	}

	/**
	 * Save the time in the timer (if found) to the given timer variable.
	 */
	@Override
	public int execute(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		// Timer not found
		if (timer == null) {
			return 4;
		}

		// Populate reference to store location if not set
		if (timeStore == null) {
			// The lookup is cached after the first success; a failed lookup is retried on the next
			// execute.
			timeStore = ParameterValue.find(timeStoreName, scratchPad, stringTable,
					this.scratchPad);
		}

		// Warn if destination variable not found
		if (timeStore == null) {
			// 502 means the destination variable was not found; nothing is stored.
			return 502;
		}

		// Store the timer value to the variable
		timeStore.setValue(timer.getElapsed());

		return 0;
	}

	@Override
	public EcuTask create(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		return new StoreTime(handler, scratchPad, codeTable);
	}

	@Override
	public String getDescription() {
		return "StoreTime";
	}

}
