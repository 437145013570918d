/*
 * Runs the owning list field's actions when its combo box fires an action event; setItemsFromText
 * attaches it.
 */
package com.Dalrarel.settings.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextChangeListener implements ActionListener {
	final ListInputField owner;

	TextChangeListener(ListInputField list_input_field) {
		owner = list_input_field;
	}

	public void actionPerformed(ActionEvent actionevent) {
		owner.runActions();
	}
}
