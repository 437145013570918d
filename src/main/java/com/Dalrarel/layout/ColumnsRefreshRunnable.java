package com.Dalrarel.layout;

/**
 * Rebinds touch handling to the table headers.
 */
class ColumnsRefreshRunnable implements Runnable{
	ColumnsRefreshRunnable(ColumnsChangeRunnable y){runnable=y;}
	final ColumnsChangeRunnable runnable;
	
	public void run() {
		runnable.listener.owner.bindHeaderTouch();
		
	}
	
}
