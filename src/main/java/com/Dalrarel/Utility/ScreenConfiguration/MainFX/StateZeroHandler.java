/*
 * Action handler that ignores the event and calls selectMode with 0 on the owner window's
 * modeSelector field.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class StateZeroHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	StateZeroHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.modeSelector.selectMode(0);
	}
}
