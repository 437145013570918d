/*
 * Action handler that ignores the event and calls openUtilityHelp on the owner window passed to
 * its constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ApplyHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	ApplyHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.openUtilityHelp();
	}
}
