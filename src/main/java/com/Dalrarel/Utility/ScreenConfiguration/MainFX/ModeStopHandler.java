/*
 * Action handler that ignores the event and calls selectNext on the owner window's viewSelector
 * field each time.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ModeStopHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	ModeStopHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.viewSelector.selectNext();
	}
}
