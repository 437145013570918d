package com.Dalrarel.VATFunctions.printing;

class PrintThread extends Thread {

	/** Start request initiator */
	final PrintToThermalPrinter owner;
	
	/**
	 * Skeletal thread object to run printing.
	 * 
	 * @param ptp print job
	 */
	PrintThread(PrintToThermalPrinter ptp) {
		// The owner is kept so that run calls back into its item loop.
		owner = ptp;
	}

	/**
	 * Independently execute print job.
	 */
	@Override
	public void run() {
		// This runs the whole job on the thread. The owner's printing flag is cleared at the end
		// of printItems.
		owner.printItems();
	}

}
