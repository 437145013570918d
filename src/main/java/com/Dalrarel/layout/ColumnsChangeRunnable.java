package com.Dalrarel.layout;

import javafx.application.Platform;

/**
 * Queues a second runLater, so header touch binding happens two pulses after the column change.
 */
class ColumnsChangeRunnable implements Runnable{
	ColumnsChangeRunnable(ColumnsChangeListener y){listener=y;}
	final ColumnsChangeListener listener;
	
	public void run() {
		Platform.runLater(new ColumnsRefreshRunnable(this));
		
	}
	
}
