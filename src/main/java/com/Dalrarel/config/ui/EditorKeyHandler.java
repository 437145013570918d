/*
 * Passes each key event it is registered for straight to the owning ListEditorDialog's
 * onKeyPressed.
 */
package com.Dalrarel.config.ui;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class EditorKeyHandler implements EventHandler<KeyEvent> {
	final ListEditorDialog owner;
	
	EditorKeyHandler(ListEditorDialog owner) {
		this.owner = owner;
	}
	
	public void handleKey(final KeyEvent event) {
		owner.onKeyPressed(event);
	}

	@Override
	public void handle(KeyEvent event) {
		handleKey(event);
	}
	
}
