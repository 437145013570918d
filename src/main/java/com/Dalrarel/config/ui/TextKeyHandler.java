/*
 * Forwards key presses from a TextSettingWidget's field to its onKeyPressed, which commits on
 * Enter.
 */
package com.Dalrarel.config.ui;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class TextKeyHandler implements EventHandler<KeyEvent> {
	final TextSettingWidget owner;

	TextKeyHandler(TextSettingWidget owner) {
		this.owner = owner;
	}

	@Override
	public void handle(KeyEvent event) {
		owner.onKeyPressed(event);
	}
}
