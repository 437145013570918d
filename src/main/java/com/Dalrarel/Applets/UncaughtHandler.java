/*
 * Default uncaught-exception handler. When handleUncaught returns true, it marks the app as
 * exiting, stops session recording, emails an error report and exits with status 1.
 */
package com.Dalrarel.Applets;

import com.Dalrarel.core.SessionRecorder;

class UncaughtHandler implements java.lang.Thread.UncaughtExceptionHandler {
	final MainController app;

	UncaughtHandler(MainController app) {
		this.app = app;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable t) {
		if (this.app.handleUncaught(t)) {
			this.app.exiting = true;
			SessionRecorder.getInstance().stopRecording(1, 1, null);
			this.app.sendErrorReport(t);
			System.exit(1);
		}
	}
}
