/*
 * Runs on the JavaFX thread for PairDevice and stores result before setting done, so the polling
 * caller never reads an unset result.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

class PairDeviceTask2 implements Runnable {

	final PairDevice parent;
	
	PairDeviceTask2(PairDevice parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.result = parent.hardware.openDevice(parent.selection.vciNames.get(parent.selection.selectedIndex));
		parent.done = true;
	}
}
