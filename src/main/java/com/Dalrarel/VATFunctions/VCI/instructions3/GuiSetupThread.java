/*
 * Runs the given GUI control's setup on a separate thread once started.
 */
package com.Dalrarel.VATFunctions.VCI.instructions3;

class GuiSetupThread extends Thread
{
	final PerformOscControlGui gui;

	GuiSetupThread(PerformOscControlGui gui)
	{
		super();
		this.gui = gui;
	}
	
	@Override
	public void run()
	{
		gui.runGuiSetup();
	}
}
