/*
 * Sets the info panel's ready flag back to 1, so selections are handled again.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

class ReadyResetRunnable implements Runnable {

	final InfoPanel selector;
	ReadyResetRunnable(InfoPanel selector)
	{
		this.selector = selector;
	}
	
	@Override
	public void run() {
		selector.ready = 1;
	}

}
