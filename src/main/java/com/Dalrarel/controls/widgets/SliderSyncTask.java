/*
 * Calls the slider's publishValue when run by Platform.runLater.
 */
package com.Dalrarel.controls.widgets;

class SliderSyncTask implements Runnable
{
	final SliderValueListener owner;
	SliderSyncTask(SliderValueListener owner) { this.owner = owner; }
	@Override
	public void run() { owner.owner.publishValue(); }
}
