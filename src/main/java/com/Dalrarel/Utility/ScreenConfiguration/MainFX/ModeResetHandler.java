/*
 * Action handler that ignores the event and calls nextMode on the owner window's modeSelector
 * field each time.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ModeResetHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	ModeResetHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.modeSelector.nextMode();
	}
}
