/*
 * Passes each key event it receives straight to the key handling of the application's main frame,
 * without filtering.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class AppKeyHandler implements EventHandler<KeyEvent> {

	final DalrarelScreenConfigurationFX app;
	AppKeyHandler(DalrarelScreenConfigurationFX app)
	{
		this.app = app;
	}
	
	@Override
	public void handle(KeyEvent event) {
		app.mainFrame.handleKeyPress(event);
	}

}
