/*
 * Button handler that, on each action, asks the screen configuration window to prepare its layout
 * data, passing true.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class EnableActionHandler implements EventHandler<ActionEvent>
{
	final ScreenConfigurationWindow window;

	EnableActionHandler(ScreenConfigurationWindow window)
	{
		this.window = window;
	}

	@Override
	public void handle(ActionEvent event)
	{
		window.prepareLayoutData(true);
	}

}
