/*
 * Turns the panel's combo actions back on; showComponent queues it with Platform.runLater after
 * refilling the combo.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

class ReenableActionsTask implements Runnable
{
	final ScreenDescriptionPanel panel;

	ReenableActionsTask(ScreenDescriptionPanel panel)
	{
		this.panel=panel;
	}

	@Override
	public void run()
	{
		panel.actionsEnabled=true;
	}
}
