/*
 * Last step of the deferred chain: asks the owning table to bind its header touch handling.
 */
package com.Dalrarel.layout;

class ColumnsRefreshRunnable implements Runnable{
	ColumnsRefreshRunnable(ColumnsChangeRunnable runnable){this.runnable=runnable;}
	final ColumnsChangeRunnable runnable;
	
	public void run() {
		runnable.listener.owner.bindHeaderTouch();
		
	}
	
}
