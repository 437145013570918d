/*
 * Passes each JavaFX MouseEvent it handles to the owning LayoutComponent's forwardMouseUp,
 * unchanged and unfiltered.
 */
package com.Dalrarel.app.component;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class MouseUpForwarder implements EventHandler<MouseEvent> {

	final LayoutComponent owner;

	MouseUpForwarder(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void handle(MouseEvent event) {
		owner.forwardMouseUp(event);
	}
}
