/*
 * Action handler that ignores the event and calls showListPanel on the owner window passed to its
 * constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ShowListPanelHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	ShowListPanelHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.showListPanel();		
	}
}
