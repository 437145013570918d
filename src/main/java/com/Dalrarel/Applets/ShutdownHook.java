/*
 * A JVM shutdown hook that backs up a directory through FileUtils, using the controller's path
 * provider.
 */
package com.Dalrarel.Applets;

import com.Dalrarel.Kernel.FileUtils;

class ShutdownHook extends Thread {
	final MainController app;

	ShutdownHook(MainController app) {
		this.app = app;
	}

	@Override
	public void run() {
		FileUtils.backupDirectory(this.app.paths, 10, 10);
	}
}
