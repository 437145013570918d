/*
 * Action handler that ignores the event and calls reportComponents on the owner window passed to
 * its constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class PauseHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	PauseHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.reportComponents();
	}
}
