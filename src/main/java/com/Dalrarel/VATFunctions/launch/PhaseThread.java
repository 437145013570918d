package com.Dalrarel.VATFunctions.launch;

/**
 * Runs a single machine execute on its own thread. It is built only when phaseObject is not null.
 */
class PhaseThread extends Thread {

	/** Start request initiator */
	final PhaseRunner owner;
	
	/**
	 * Skeletal thread object to run phase.
	 * 
	 * @param runner origin
	 */
	PhaseThread(PhaseRunner runner) {
		owner = runner;
	}

	/**
	 * Independently execute the machine.
	 */
	@Override
	public void run() {
		owner.phaseObject.execute();
	}

}
