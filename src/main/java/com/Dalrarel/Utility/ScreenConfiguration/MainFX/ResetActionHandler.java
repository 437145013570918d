/*
 * Button handler that calls the window's copyLayout on every action and ignores the event's
 * details.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ResetActionHandler implements EventHandler<ActionEvent>
{
	final ScreenConfigurationWindow window;

	ResetActionHandler(ScreenConfigurationWindow window)
	{
		this.window = window;
	}

	@Override
	public void handle(ActionEvent event)
	{
		window.copyLayout();
	}

}
