/*
 * Action handler that ignores the event and calls exitApplication on the owner window passed to
 * its constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class BackHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;

	BackHandler(ScreenConfigurationWindow s) {
		owner = s;
	}

	@Override
	public void handle(ActionEvent ae) {
		owner.exitApplication();
	}
}
