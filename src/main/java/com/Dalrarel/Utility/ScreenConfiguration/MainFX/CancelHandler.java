/*
 * Each action event it receives is dropped, and deleteUnusedGenericCss is called on the owner
 * window given at construction.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class CancelHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	CancelHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.deleteUnusedGenericCss();
	}
}
