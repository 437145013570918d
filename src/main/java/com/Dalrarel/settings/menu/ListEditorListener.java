/*
 * Receives the editor's items when the editor closes, copies them into the owning field's combo
 * box and spec, then saves them as one joined string through load.
 */
package com.Dalrarel.settings.menu;

import java.util.ArrayList;

import javax.swing.DefaultListModel;

class ListEditorListener implements ListCallback {
	final ListInputField owner;

	ListEditorListener(ListInputField list_input_field) {
		owner = list_input_field;
	}

	public void itemsChanged(DefaultListModel<String> items) {
		owner.setItems(items);
		owner.load();
	}

	public void itemsLoaded(ArrayList<String> arraylist) {
	}
}
