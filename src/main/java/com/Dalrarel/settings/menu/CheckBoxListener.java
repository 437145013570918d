/*
 * Swing listener that reruns the owning CheckBoxOption's load on each check box action.
 */
package com.Dalrarel.settings.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxListener implements ActionListener {
	final CheckBoxOption panel;
	
	CheckBoxListener(CheckBoxOption owner) {
		panel = owner;
	}

	public void actionPerformed(ActionEvent e) {
		panel.load();
	}

}
