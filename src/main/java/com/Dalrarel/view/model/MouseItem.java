/*
 * Extends ComponentEvent2 with a Swing MouseEvent, a JavaFX MouseEvent and a LayoutComponent node;
 * the constructor passes slot on as the event type.
 */
package com.Dalrarel.view.model;

import com.Dalrarel.app.component.LayoutComponent;

import java.awt.event.MouseEvent;

public class MouseItem extends ComponentEvent2 {
	public MouseEvent mouseEvent;
	/**
	 * The constructor does not set this, so it stays null until it is assigned directly.
	 */
	public javafx.scene.input.MouseEvent fxMouseEvent;
	public LayoutComponent node;
	
	public MouseItem(int slot, MouseEvent mouseEvent, LayoutComponent source) {
		super(slot);
		this.mouseEvent = mouseEvent;
		// The component goes into node, not the inherited source field, which the super
		// constructor leaves null.
		this.node = source;
	}
}
