/*
 * Handles the editor's Close button: it passes the editor's live item model to the callback, if
 * one is set, and then hides the window.
 */
package com.Dalrarel.settings.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener implements ActionListener {
	final ListEditorDialog owner;

	CloseButtonListener(ListEditorDialog list_editor_Dialog) {
		owner = list_editor_Dialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		if (owner.listener != null)
			owner.listener.itemsChanged(owner.items);
		owner.setVisible(false);
	}
}
