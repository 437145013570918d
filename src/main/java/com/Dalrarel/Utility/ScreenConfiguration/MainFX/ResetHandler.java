/*
 * Action handler that ignores the event and calls openLayout on the owner window given to its
 * constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ResetHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	ResetHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.openLayout();
	}
}
