/*
 * Passes key presses from the path field to FileSettingEditor.onKeyPressed, which commits the
 * typed text on Enter.
 */
package com.Dalrarel.config.ui;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class EnterKeyHandler implements EventHandler<KeyEvent> {
	final FileSettingEditor owner;

	EnterKeyHandler(FileSettingEditor owner) {
		this.owner = owner;
	}

	@Override
	public void handle(KeyEvent event) {
		owner.onKeyPressed(event);
	}
}
