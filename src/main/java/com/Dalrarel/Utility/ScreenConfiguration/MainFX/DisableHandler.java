/*
 * Action handler that ignores the event and calls saveLayout with false on the owner window passed
 * to its constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class DisableHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	DisableHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.saveLayout(false);
	}
}
