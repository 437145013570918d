/*
 * Shared base for the single-timer instructions: the constructor reads the timer name from entry 0
 * of the instruction data and resolves the StopWatch once, so subclasses only check timer for
 * null.
 */
package com.Dalrarel.VATFunctions.timer;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.StopWatch;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class TimerBase extends BaseFunction {
	protected static final int DEFAULT_VALUE = 0;

	protected StopWatch timer = null;
	protected String timerName;

	public TimerBase() {
		super();
	}

	public TimerBase(EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> codeTable) {
		// Subclasses without their own value pass 0 here; CheckTimer passes 1 through the
		// four-argument form.
		this(handler, scratchPad, codeTable, DEFAULT_VALUE);
	}

	public TimerBase(EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> codeTable, int execValue) {
		super(0, 0, handler, scratchPad, codeTable, execValue);
		ValueSet data = (ValueSet) handler;
		timerName = ((StringValue) data.values.get(0)).value;
		timer = StopWatch.findTimer(timerName, scratchPad, stringTable, this.scratchPad);
	}

}
