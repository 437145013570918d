/*
 * Puts the dialog's last accepted input back in its text field and moves the caret to the end.
 */
package com.Dalrarel.settings.menu;

class TextRefreshTask implements Runnable {
	final ListEditorDialog owner;

	TextRefreshTask(ListEditorDialog list_editor_Dialog) {
		owner = list_editor_Dialog;
	}

	public void run() {
		owner.inputField.setText(owner.pendingText);
		owner.inputField.setCaretPosition(owner.pendingText.length());
	}
}
