/*
 * Adds an entry to the owning list editor when its Add button is pressed. The editor's mode picks
 * the source: entry and text modes use the typed text, and browse mode uses a file picked in the
 * editor's chooser.
 */
package com.Dalrarel.settings.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class AddButtonListener implements ActionListener {
	final ListEditorDialog owner;

	AddButtonListener(ListEditorDialog list_editor_Dialog) {
		owner = list_editor_Dialog;
	}

	public void actionPerformed(ActionEvent e) {
		if (owner.mode == ListEditorDialog.MODE_ENTRY || owner.mode == ListEditorDialog.MODE_TEXT) {
			// Empty input is ignored, so the text field never adds a blank entry.
			if (owner.inputField.getText().compareTo("") != 0)
				owner.items.addElement(new String(owner.inputField.getText()));
		} else if (owner.mode == ListEditorDialog.MODE_BROWSE) {
			// Only the chosen file's name, not its full path, is added and copied into the input
			// field. Cancelling the chooser changes nothing.
			owner.fileChooser.setCurrentDirectory(new File(owner.paths
					.getDirectoryPath(10)));
			int returnVal = owner.fileChooser.showDialog(owner, "Select Icon");
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = owner.fileChooser.getSelectedFile();
				owner.items.addElement(file.getName());
				owner.inputField.setText(file.getName());
			}
		}
	}
}
