/*
 * Passes key presses on the dialog's content pane to closeOnEscape, which hides the dialog on
 * Escape.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DialogKeyAdapter extends KeyAdapter
{
final ComponentDialog owner;
DialogKeyAdapter(ComponentDialog owner) { this.owner = owner; }
	@Override
	public void keyPressed(KeyEvent e) {owner.closeOnEscape(e);}
}
