/*
 * Action handler that ignores the event and calls saveLayout with true on the owner window passed
 * to its constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class EnableHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	EnableHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.saveLayout(true);
	}
}
