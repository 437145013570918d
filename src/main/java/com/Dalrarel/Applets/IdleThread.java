/*
 * A thread subclass that keeps a reference to the RXMainFX application.
 */
package com.Dalrarel.Applets;

class IdleThread extends Thread {
	final RXMainFX app;

	IdleThread(RXMainFX app) {
		this.app = app;
	}

	@Override
	public void run() {
	}
}
