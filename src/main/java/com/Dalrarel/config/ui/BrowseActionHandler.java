/*
 * Hands each browse-button click to the owning FileSettingEditor, which opens the file chooser.
 */
package com.Dalrarel.config.ui;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class BrowseActionHandler implements EventHandler<ActionEvent> {
	final FileSettingEditor owner;

	BrowseActionHandler(FileSettingEditor owner) {
		this.owner = owner;
	}

	/**
	 * The event itself is ignored; any action on the button opens the chooser.
	 */
	@Override
	public void handle(ActionEvent e) {
		owner.openFileChooser();
	}
}
