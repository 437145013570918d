package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Opens the dialog's text in Notepad; it does not close the stage, which DialogCloseHandler does.
 */
class DialogCommitHandler implements EventHandler<ActionEvent> {
	final com.Dalrarel.Utility.ScreenConfiguration.MainFX.DescriptionOwner dialog;

	DialogCommitHandler(DescriptionOwner s) {
		dialog = s;
	}

	@Override
	public void handle(ActionEvent ae) {
		dialog.openInNotepad();
	}
}
