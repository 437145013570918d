package com.Dalrarel.VATFunctions.launch;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.navlog.constants.ApiModule;

import java.util.ArrayList;

/**
 * Wraps one named machine. It is registered as pre-hook and cleanup source on the machine held in
 * slot 0 of the result pad.
 */
public class PhaseRunner implements ApiModule, StatusSource, ValueSource {

	/** Kernel navigator */
	private ActionSelectNavigator kernel;
	/** Machine for the action, null if not found */
	public StateMachine phaseObject;
	/** Action name */
	public String name;
	/** Active vs. ignored */
	public boolean active = true;

	/**
	 * Cache reference to phase object.
	 * 
	 * @param action
	 *            for link to action tree
	 * @param result
	 *            pad to share phase results with
	 * @param extra
	 *            parameter list from scheduler
	 */
	public PhaseRunner(String action, ScratchPad result, ArrayList<Object> extra) {
		name = action;
		// splat args
		ScratchPad kernelData = (ScratchPad) extra.get(1);
		// The scheduler list must hold the root pad at index 0 and the kernel pad at index 1. The
		// kernel pad keeps the catalog in state 1 and the navigator in state 2.
		Catalog catalog = (Catalog) kernelData.getState(1);
		// get kernel
		kernel = (ActionSelectNavigator) kernelData.getState(2);
		// look up the machine by action name
		phaseObject = catalog.getNamedMachine(kernelData, action, 0);
		// start machine if found
		if (phaseObject != null) {
			// The machine is started with the root pad and the current navigator node's selected action
			// before it is registered.
			phaseObject.start((ScratchPad) extra.get(0), kernel.currentNode.current);

			// register this runner with the machine held in slot 0 of the result pad
			StateMachine ft = (StateMachine) result.getState(0);
			// The result pad's slot 0 must hold a StateMachine whenever the lookup succeeds, or
			// this throws NullPointerException.
			ft.addHook((ValueSource) this);
			ft.addCleanup((StatusSource) this);
		}
	}

	/**
	 * Always false.
	 */
	@Override
	public boolean isActive() {
		// Always false, whatever the values of the active field or the machine state.
		return false;
	}

	/**
	 * Run the machine's pre-run hooks.
	 */
	@Override
	public int getValue() {
		if (phaseObject != null) {
			return phaseObject.runPreHooks();
		}
		return 0;
	}

	/**
	 * Run the machine's cleanup.
	 */
	@Override
	public int getState() {
		if (phaseObject != null) {
			return phaseObject.runCleanup();
		}
		return 0;
	}

	/**
	 * Function to launch phase machine in separate thread context. This implementation creates a new thread.
	 * 
	 * @return zero always
	 */
	public int startAsync() {
		if (phaseObject != null) {
			// Running is set before the thread starts. This lets LaunchPhase.updateState see the
			// machine as busy straight away, with no race against the new thread.
			phaseObject.running = true;
			new PhaseThread(this).start();
		}
		return 0;
	}
}
