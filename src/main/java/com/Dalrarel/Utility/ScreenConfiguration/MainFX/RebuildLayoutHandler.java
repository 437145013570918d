/*
 * Each action event it receives is dropped, and rebuildLayout is called on the owner window given
 * at construction.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class RebuildLayoutHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	RebuildLayoutHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.rebuildLayout();		
	}
}
