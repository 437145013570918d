/*
 * Action handler that ignores the event and calls reportAllGenericCss on the owner window passed
 * to its constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class LoadHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	LoadHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.reportAllGenericCss();		
	}
}
