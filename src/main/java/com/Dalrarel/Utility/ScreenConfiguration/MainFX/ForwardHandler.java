/*
 * Action handler that passes each action event, unchanged, to openRecentItem on the owner window
 * given to its constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ForwardHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	ForwardHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.openRecentItem(ae);
	}
}
