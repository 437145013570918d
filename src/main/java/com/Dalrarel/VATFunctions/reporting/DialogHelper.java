/*
 * Shows a TextEntryDialog built from the message, title, icon text and two fonts, and returns the
 * dialog's result string.
 */
package com.Dalrarel.VATFunctions.reporting;

import java.awt.Font;

import javax.swing.JOptionPane;

class DialogHelper extends JOptionPane {

	private static final long serialVersionUID = 1L;

	public static String show(String icon, String message, String title,
			Font msgFont, Font titleFont) {
		Object result = null;
		TextEntryDialog dialog = new TextEntryDialog(message, title, icon,
				msgFont, titleFont);

		return dialog.getResult(); 
	}
}
