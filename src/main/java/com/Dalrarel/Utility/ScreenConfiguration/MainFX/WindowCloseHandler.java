package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

/**
 * Intercepts all clicks on the windows close button and substitutes custom processing
 */
class WindowCloseHandler implements EventHandler<WindowEvent>
{
	final ScreenConfigurationWindow owner;
	WindowCloseHandler(ScreenConfigurationWindow owner)
	{
		this.owner=owner;
	}
	
	public void onCloseRequest(WindowEvent event)
	{
		owner.exitApplication();
		event.consume();
	}

	@Override
	public void handle(WindowEvent event)
	{
		onCloseRequest(event);
	}
}
