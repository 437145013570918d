package com.Dalrarel.actionselect;

/**
 * Runs through Platform.runLater on the JavaFX thread, waits 400 ms, then focuses fogBugzField; an
 * interrupt just cuts the wait short.
 */
class FocusRequester implements Runnable {
	final BugReportScreen screen;

	FocusRequester(BugReportScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(400L);
		} catch (InterruptedException ex) {
		}
		this.screen.fogBugzField.getFxNode().requestFocus();
	}
}
