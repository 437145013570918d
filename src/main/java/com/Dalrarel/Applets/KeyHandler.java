/*
 * Records each AWT key press in the history of the active layout. Key presses that arrive while no
 * layout is active are dropped.
 */
package com.Dalrarel.Applets;

import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutPanel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyHandler extends KeyAdapter {
	final MainController app;

	KeyHandler(MainController app) {
		this.app = app;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		LayoutPanel panel = this.app.mainView.getActiveLayout();
		if (panel != null) {
			panel.history.addKey(1, new KeyPress(e));
		}
	}
}
