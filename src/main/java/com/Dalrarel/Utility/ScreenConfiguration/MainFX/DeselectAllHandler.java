/*
 * Each action event it receives is dropped, and deselectAll is called on the owner window given at
 * construction.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class DeselectAllHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	DeselectAllHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.deselectAll();		
	}
}
