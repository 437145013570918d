/*
 * Builds the selection dialog on the JavaFX thread and sets selected before done for the polling
 * execute.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

class ShowListSelectionTask implements Runnable {

	final ShowListSelection parent;
	
	ShowListSelectionTask(ShowListSelection parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.selected = parent.showSelectionDialog(parent.dialog);

		parent.done = true;
	}
}
