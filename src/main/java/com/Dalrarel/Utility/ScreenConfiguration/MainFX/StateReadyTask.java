/*
 * Runnable that selects mode 2 on the owner's modeSelector unless getSelectedMode already returns
 * 2, so repeat runs change nothing.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

class StateReadyTask implements Runnable {
	final ScreenConfigurationWindow owner;

	StateReadyTask(ScreenConfigurationWindow s) {
		owner = s;
	}

	@Override
	public void run() {
		if (owner.modeSelector.getSelectedMode() != 2) {
			owner.modeSelector.selectMode(2);
		}
	}
}
