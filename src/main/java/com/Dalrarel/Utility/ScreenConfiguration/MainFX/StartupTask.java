/*
 * Runnable that calls rebuildLayout and then refreshDisplay on its owner window, in that order.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

class StartupTask implements Runnable {
	final ScreenConfigurationWindow owner;

	StartupTask(ScreenConfigurationWindow s) {
		owner = s;
	}

	@Override
	public void run() {
		owner.rebuildLayout();
		owner.refreshDisplay();
	}
}
