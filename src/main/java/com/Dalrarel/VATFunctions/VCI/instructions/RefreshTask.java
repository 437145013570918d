/*
 * Resets appState's current layout. executeCodes posts it to the JavaFX thread when appState.mode
 * is 1.
 */
package com.Dalrarel.VATFunctions.VCI.instructions;

class RefreshTask implements Runnable {

	final CodeInstruction parent;
	
	RefreshTask(CodeInstruction parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.appState.resetCurrentLayout();
	}
}
