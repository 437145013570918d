/*
 * Passes each AWT key-pressed event to the owner's onKeyPressed; typed and released keys keep
 * KeyAdapter's empty handlers.
 */
package com.Dalrarel.app.component;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyPressListener extends KeyAdapter {

	final LayoutComponent owner;

	KeyPressListener(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		owner.onKeyPressed(event);
	}
}
