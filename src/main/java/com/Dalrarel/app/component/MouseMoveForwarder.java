/*
 * Passes each JavaFX MouseEvent it handles to the owning LayoutComponent's finishResizeDrag,
 * unchanged and unfiltered.
 */
package com.Dalrarel.app.component;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class MouseMoveForwarder implements EventHandler<MouseEvent> {

	final LayoutComponent owner;

	MouseMoveForwarder(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void handle(MouseEvent event) {
		owner.finishResizeDrag(event);
	}
}
