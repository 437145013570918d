/*
 * Commits a text setting field's typed value whenever the field loses keyboard focus.
 */
package com.Dalrarel.settings.menu;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusCommitListener extends FocusAdapter {
	final TextInputField owner;

	FocusCommitListener(TextInputField input_field) {
		owner = input_field;
	}

	public void focusLost(FocusEvent e) {
		owner.runActions();
	}
}
