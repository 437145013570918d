/*
 * Calls setMode on the JavaFX thread for Scan and stores result before raising done.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

class ScanTask implements Runnable {

	final Scan parent;
	
	ScanTask(Scan parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.result = parent.hardware.setMode( (parent.flags & Scan.MODE_SINGLE) >0, (int) parent.timeout);
		parent.done = true;
	}
}
