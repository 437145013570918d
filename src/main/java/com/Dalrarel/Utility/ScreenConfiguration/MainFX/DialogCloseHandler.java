/*
 * Action handler that closes the stage held in the DescriptionOwner given to its constructor,
 * ignoring the event itself.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class DialogCloseHandler implements EventHandler<ActionEvent> {
	
	final com.Dalrarel.Utility.ScreenConfiguration.MainFX.DescriptionOwner dialog;
	
	DialogCloseHandler(DescriptionOwner s) {
		dialog = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
        dialog.stage.close();
	}
}
