package com.Dalrarel.VATFunctions.timer;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.StopWatch;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;

import java.util.ArrayList;

/**
 * Create and register the timers declared in the instruction data.
 * 
 * 
 */
public class InstInitTimers extends BaseFunction implements
		TraceEnabledInstruction, EcuTask, ValueSource {
	public static final String TYPE_NAME = "InstInitTimers";

	// Timer storage locations.
	private final static int KIND_ONE = 1;
	private final static int KIND_TWO = 2;
	private final static int KIND_NONE = 0;

	// Timer states
	private final static int STATE_ONE = 1;
	private final static int STATE_TWO = 2;

	// The list of initialized timers.
	private ArrayList<StopWatch> initTimers = null;

	public InstInitTimers() {
		super();
	}

	public InstInitTimers(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		super(vatAddr, vatNum, handler, scratchPad, codeTable);
		outputSet.addHook(this);
	}

	/**
	 * Create the declared timers once and store each one in its scratch pad.
	 * 
	 * @return Success
	 */
	@Override
	public int execute(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		// Timers are created only on the first execute; later runs return 0 without recreating
		// them, and getValue resets them instead.
		if (initTimers != null) {
			return 0;
		}

		// Create the list to track initialized timers
		initTimers = new ArrayList<StopWatch>();

		// Get the variable storage for new timers
		ScratchPad glob = (ScratchPad) codeTable.get(0);
		ScratchPad persistent = (ScratchPad) codeTable.get(1);

		// Create the timers
		ArrayValue arr = (ArrayValue) handler;
		for (int i = 0; i < arr.items.size(); i++) {
			ValueSet item = (ValueSet) arr.items.get(i);
			ScratchPad store;

			// Determine the storage location
			short which = ((ByteValue) item.values.get(1)).value;
			// Entry 1 selects the store: 2 is persistent, 1 is global, and any other value is the
			// current scratch pad.
			if (which == KIND_TWO) {
				store = persistent;
			} else if (which == KIND_ONE) {
				store = glob;
			} else {
				store = scratchPad;
			}

			// Create a new timer
			String name = ((StringValue) item.values.get(0)).value;
			short state = ((ByteValue) item.values.get(2)).value;
			// Every timer receives the persistent pad, whichever store it is registered in.
			StopWatch t = new StopWatch(name, state, persistent);

			// Store the timer in its proper place and add it to the
			// list of initialized timers
			store.putProperty(1, name, t);
			initTimers.add(t);
		}

		return 0;
	}

	/**
	 * If this instruction has already executed, then this resets all timers
	 * that were created by this instruction.
	 */
	@Override
	public int getValue() {
		// Before the first execute, initTimers is null and nothing is reset.
		for (int i = 0; initTimers != null && i < initTimers.size(); i++) {
			StopWatch t = initTimers.get(i);
			t.reset();
		}
		return 0;
	}

	@Override
	public EcuTask create(int vatAddr, int vatNum, EcuDataHandler handler,
			ScratchPad scratchPad, ArrayList<Object> codeTable) {
		return new InstInitTimers(vatAddr, vatNum, handler, scratchPad, codeTable);
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public String getDescription() {
		return "InstInitTimers";
	}

}
