package com.Dalrarel.controls.widgets;

/**
 * Runnable posted to the FX thread so a ButtonElement applies its queued state.
 */
class ButtonVisibilityTask implements Runnable {
    final ButtonElement owner;
	
	ButtonVisibilityTask(ButtonElement ownerParam) {
		owner = ownerParam;
	}
	
	@Override
	public void run() {
		owner.applyPendingVisibility();
	}	
}
