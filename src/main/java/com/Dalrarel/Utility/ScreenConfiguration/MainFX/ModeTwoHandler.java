/*
 * Action handler that ignores the event and calls select with 2 on the owner window's viewSelector
 * field.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ModeTwoHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	ModeTwoHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.viewSelector.select(2);
	}
}
