package com.Dalrarel.VATFunctions.setup;

/**
 * <h1>Class name ScreenshotTask</h1>
 * 
 * This calls for the screenshot task to be taken
 */
class ScreenshotTask implements Runnable {
	final ScreenshotStore owner;
	
	ScreenshotTask(ScreenshotStore screenshotStore){
		this.owner = screenshotStore;
	}

	@Override
	public void run() {
		// ScreenshotStore queues this through Platform.runLater, so the snapshot is taken on the
		// FX thread.
		owner.takeScreenshot();
	}

}
