/*
 * Action handler that ignores the event and calls showInfoDialog on the owner window passed to its
 * constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class StopHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	StopHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.showInfoDialog();
	}
}
