package com.Dalrarel.VATFunctions.launch;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Starts every active runner on its own thread and then polls until none is still running. Only
 * the first action list, phaseRunners[0], is ever filled or read.
 */
public class LaunchPhase extends BaseFunction implements PhaseConstants, TraceEnabledInstruction, EcuTask {

	/** Idle vs. running flag */
	private boolean pending = true;
	/** Result of the current pass: 1 when no active machine is still running */
	private int state = 0;
	/** Phase being executed */
	public String phaseName;
	/** Sub-phase runners */
	public PhaseRunner[][] phaseRunners = new PhaseRunner[3][];
	/** Phase parameters */
	private ValueSet context;
	/** Pad to share phase results with */
	private ScratchPad resultPad;
	/** Phase execution parameters */
	private ArrayList<Object> params;

	/**
	 * Default constructor.
	 */
	public LaunchPhase() {
	}

	/**
	 * Create sub-runners to execute phase machine.
	 * 
	 * @param spec
	 *            phase parameters
	 * @param result
	 *            pad to share phase results with
	 * @param extra
	 *            parameter list from scheduler
	 */
	public LaunchPhase(EcuDataHandler spec, ScratchPad result, ArrayList<Object> extra) {
		context = (ValueSet) spec;
		resultPad = result;
		params = extra;
		// Index 1 of the spec holds the phase name. The action list is read from index OFFSETS[0],
		// which is 3.
		phaseName = ((StringValue) context.values.get(1)).value;
		// create runners for the first action list
		phaseRunners[0] = createRunners((ArrayValue) context.values.get(OFFSETS[0]));
	}

	/**
	 * Generate array of runners, one for each action in the list.
	 * 
	 * @param actions
	 *            list of actions to execute
	 * @return array of runners to launch, empty if the list is empty
	 */
	private PhaseRunner[] createRunners(ArrayValue actions) {
		// An empty list gives an empty array, so updateState and startRunners simply find no runners.
		if (actions.items.size() == 0) {
			return new PhaseRunner[0];
		}
		// create array runners
		PhaseRunner[] runners = new PhaseRunner[actions.items.size()];
		// create runners for each action to do
		for (int loop = 0; loop < actions.items.size(); ++loop) {
			// Each action element is a ValueSet whose index 1 holds the action name.
			runners[loop] = new PhaseRunner(((StringValue)((ValueSet)actions.items.get(loop)).values.get(1)).value, resultPad, params);
		}
		return runners;
	}

	
	/**
	 * Execute phase machine once.
	 *
	 * @param vi video
	 * @param si slot
	 * @param spec phase parameters
	 * @param cache pad to share data with
	 * @param params parameter list from scheduler
	 * @return 1 when all active machines have finished, else 0
	 */
	@Override
	public int execute(int vi, int si, EcuDataHandler spec, ScratchPad cache, ArrayList<Object> params) {
		// kickstart
		startRunners();
		// check whether any machine is still running
		updateState();
		// update status and return completion
		return finishPhase();
	}

	/**
	 * Set state to 1 unless an active runner's machine is still running.
	 */
	private void updateState() {
		// indicate completion...reset to 0 if any active machine is still running
		state = 1;
		// The first active runner with a live, running machine leaves state at 0. Inactive runners
		// and runners with no machine count as finished.
		for (int loop = 0; loop < phaseRunners[0].length; ++loop) {
			if (phaseRunners[0][loop].active && (phaseRunners[0][loop].phaseObject != null)
					&& phaseRunners[0][loop].phaseObject.running) {
				state = 0;
				break;
			}
		}
	}

	/**
	 * Check completion status.
	 * 
	 * @return always false
	 */
	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public EcuTask create(int vi, int si, EcuDataHandler spec, ScratchPad cache, ArrayList<Object> params) {
		// create new runners
		return new LaunchPhase(spec, cache, params);
	}

	// for tracing only
	@Override
	public String getDescription() {
		return "LaunchPhase";
	}

	/**
	 * Start all active runners once, until the phase has completed.
	 */
	private void startRunners() {
		// Runners start only on the first call after construction or after a completed pass. Later
		// calls just poll, so a machine is not launched twice while it is still running.
		if (pending) {
			// no longer idle once kicked off
			pending = false;
			// Any stale state is cleared before the new pass starts.
			state = 0;
			// start each of the active runners
			for (int loop = 0; loop < phaseRunners[0].length; ++loop) {
				if (phaseRunners[0][loop].active) {
					// Kickstart async execution.
					phaseRunners[0][loop].startAsync();
				}
			}
		}
	}

	/**
	 * Wrap up call.
	 * 
	 * @return phase result code
	 */
	private int finishPhase() {
		// once complete, allow the runners to be started again on the next call
		if (state == 1) {
			// Re-arming here means the next execute call starts every active runner again, so the
			// phase repeats after each completion.
			pending = true;
		}
		// return phase completion
		int older = state;
		// State is consumed on read. Each call reports 1 only for the pass in which it saw
		// completion.
		state = 0;
		return older;
	}
}
