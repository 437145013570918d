package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Commits the dialog's edits; it does not close the stage, which DialogCloseHandler does.
 */
class DialogCommitHandler implements EventHandler<ActionEvent> {
	final com.Dalrarel.Utility.ScreenConfiguration.MainFX.DescriptionOwner dialog;

	DialogCommitHandler(DescriptionOwner s) {
		dialog = s;
	}

	@Override
	public void handle(ActionEvent ae) {
		dialog.commit();
	}
}
