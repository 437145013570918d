/*
 * Passes every key press in a text setting field to its key handler, which commits the text on
 * Enter.
 */
package com.Dalrarel.settings.menu;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter {
	final TextInputField owner;

	EnterKeyListener(TextInputField input_field) {
		owner = input_field;
	}

	public void keyPressed(KeyEvent e) {
		owner.handleKey(e);
	}
}
