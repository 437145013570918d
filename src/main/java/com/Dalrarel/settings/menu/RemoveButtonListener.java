/*
 * Deletes the selected entry from the list editor and keeps a neighbouring entry selected for the
 * next Delete.
 */
package com.Dalrarel.settings.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveButtonListener implements ActionListener {
	final ListEditorDialog owner;

	RemoveButtonListener(ListEditorDialog list_editor_Dialog) {
		owner = list_editor_Dialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		int i = owner.itemList.getSelectedIndex();
		if (i >= 0) {
			owner.items.remove(owner.itemList.getSelectedIndex());
			// Removing index 2 of 3 items leaves size 2, so the selection moves back to index 1.
			if (i == owner.items.getSize())
				--i;
			owner.itemList.setSelectedIndex(i);
			owner.itemList.ensureIndexIsVisible(i);
		}
	}
}
