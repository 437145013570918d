/*
 * Action handler that ignores the event and calls selectMode with 2 on the owner window's
 * modeSelector field.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class StateTwoHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	StateTwoHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.modeSelector.selectMode(2);
	}
}
