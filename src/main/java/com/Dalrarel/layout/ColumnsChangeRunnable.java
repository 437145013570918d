/*
 * Queues a ColumnsRefreshRunnable with a second runLater, which delays the header rebind by one
 * more pass of the FX event queue.
 */
package com.Dalrarel.layout;

import javafx.application.Platform;

class ColumnsChangeRunnable implements Runnable{
	ColumnsChangeRunnable(ColumnsChangeListener listener){this.listener=listener;}
	final ColumnsChangeListener listener;
	
	public void run() {
		Platform.runLater(new ColumnsRefreshRunnable(this));
		
	}
	
}
