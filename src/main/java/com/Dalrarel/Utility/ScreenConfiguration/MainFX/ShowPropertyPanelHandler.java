/*
 * Each action event it receives is dropped, and showPropertyPanel is called on the owner window
 * given at construction, nothing more.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ShowPropertyPanelHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	ShowPropertyPanelHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.showPropertyPanel();
	}
}
