/*
 * Runs the machine's current state function on the JavaFX thread, stores its result, then sets the
 * done flag the waiting machine polls.
 */
package com.Dalrarel.core;

class StateRunner implements Runnable {

	final StateMachine temp;

	StateRunner(StateMachine machine) {
		temp = machine;
	}

	@Override
	public void run() {
		temp.runLaterResultA = temp.currentState.attachment.execute(temp.machineId, temp.currentState.stateNumber, temp.currentState.dataNode, temp.dataStore, temp.argumentList);
		// Set after the result so the poller never reads a stale result.
		temp.runLaterDoneA = true;
	}
}
