/*
 * Action handler that ignores the event and calls showVciDialog on the owner window passed to its
 * constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ShowVciDialogHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;

	ShowVciDialogHandler(ScreenConfigurationWindow s) {
		owner = s;
	}

	@Override
	public void handle(ActionEvent ae) {
		owner.showVciDialog();
	}
}
