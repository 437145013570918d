/*
 * Action handler that ignores the event and calls createUserPreference on the owner window passed
 * to its constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class NextHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	NextHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.createUserPreference();
	}
}
