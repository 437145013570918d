package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Action handler that shows the owner window's about message on each event.
 */
class EditHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	EditHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.showAboutMessage();
	}
}
