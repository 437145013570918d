/*
 * Opens the owner's list editor holding a fresh copy of the combo box items. Fields built with an
 * explicit editor mode use it.
 */
package com.Dalrarel.settings.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IndexedBrowseListener implements ActionListener {
	final ListInputField owner;

	IndexedBrowseListener(ListInputField list_input_field) {
		owner = list_input_field;
	}

	public void actionPerformed(ActionEvent e) {
		owner.editor.items.clear();
		for (int i = 0; i < owner.combo.getItemCount(); ++i)
			owner.editor.items.addElement(owner.combo.getItemAt(i));

		owner.editor.setVisible(true);
	}
}
