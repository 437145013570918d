/*
 * Action handler that ignores the event and calls refreshDisplay on the owner window passed to its
 * constructor, nothing more.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class RefreshDisplayHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	RefreshDisplayHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.refreshDisplay();		
	}
}
