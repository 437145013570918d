/*
 * Action handler that ignores the event and calls markLayoutChanged on the owner window passed to
 * its constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class InitHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	InitHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {	
		owner.markLayoutChanged();
	}
}
