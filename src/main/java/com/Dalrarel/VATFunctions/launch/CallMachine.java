package com.Dalrarel.VATFunctions.launch;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class CallMachine extends BaseFunction implements TraceEnabledInstruction, EcuTask {

	/** Success result code */
	public static final int OK = 0;
	/** Sub-phase runner */
	private PhaseRunner runner;

	/**
	 * Default constructor.
	 */
	public CallMachine() {
	}

	/**
	 * Create sub-runner to execute phase machine.
	 * 
	 * @param spec
	 *            phase parameters
	 * @param result
	 *            pad to share phase results with
	 * @param extra
	 *            parameter list from scheduler
	 */
	public CallMachine(EcuDataHandler spec, ScratchPad result, ArrayList<Object> extra) {
		// The action name is read from element 0 of the spec, which must be a ValueSet whose first
		// value is a StringValue. Any other shape throws ClassCastException here.
		runner = new PhaseRunner(((StringValue)((ValueSet)spec).values.get(0)).value, result, extra);
	}

	/**
	 * Execute phase machine once.
	 * 
	 * @param vi video
	 * @param si slot
	 * @param spec phase parameters
	 * @param cache pad to share phase results with
	 * @param params parameter list from scheduler
	 * @return machine result code
	 */
	@Override
	public int execute(int vi, int si, EcuDataHandler spec, ScratchPad cache, ArrayList<Object> params) {
		// execute only if a machine was found
		if (runner.phaseObject != null) {
			// execute the machine and return its result
			return runner.phaseObject.execute();
		}
		// The code 600 comes back when no machine was found for the action name. It is returned on
		// every call, because the runner is never rebuilt.
		return 600; // no machine found
	}

	/**
	 * Check completion status.
	 * 
	 * @return always false
	 */
	@Override
	public boolean isComplete() {
		// The task never reports completion, so the scheduler keeps calling execute on it.
		return false;
	}
	
	/**
	 * Each create builds a new runner, so the machine lookup and start in PhaseRunner happen once
	 * for each created task.
	 */
	@Override
	public EcuTask create(int vi, int si, EcuDataHandler spec, ScratchPad cache, ArrayList<Object> params) {
		// create new runner
		return new CallMachine(spec, cache, params);
	}

	// for tracing only
	@Override
	public String getDescription() {
		return "CallMachine";
	}
}
