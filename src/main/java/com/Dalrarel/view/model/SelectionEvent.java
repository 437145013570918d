/*
 * Extends ComponentEvent2 with a Swing KeyEvent that the constructor sets and a JavaFX KeyEvent
 * that it leaves null.
 */
package com.Dalrarel.view.model;

import java.awt.event.KeyEvent;

public class SelectionEvent extends ComponentEvent2 {
	public KeyEvent keyEvent;
	public javafx.scene.input.KeyEvent fxKeyEvent;
	
	public SelectionEvent(int slot, KeyEvent keyEvent) {
		super(slot);
		this.keyEvent = keyEvent;
	}
}
