/*
 * Action handler that ignores the event and calls openSupportPage on the owner window passed to
 * its constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ClearHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	ClearHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.openSupportPage();
	}
}
