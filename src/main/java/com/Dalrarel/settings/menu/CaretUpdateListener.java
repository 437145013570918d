/*
 * Re-checks the editor's input text on every caret move, which is how typing reaches the integer
 * check in text mode.
 */
package com.Dalrarel.settings.menu;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class CaretUpdateListener implements CaretListener {
	final ListEditorDialog owner;

	CaretUpdateListener(ListEditorDialog list_editor_Dialog) {
		owner = list_editor_Dialog;
	}

	public void caretUpdate(CaretEvent caretevent) {
		owner.validateInput();
	}
}
