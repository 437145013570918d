/*
 * Action handler that ignores the event and calls reportUnassignedGenericCss on the owner window
 * passed to its constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class SaveHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	SaveHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.reportUnassignedGenericCss();		
	}
}
