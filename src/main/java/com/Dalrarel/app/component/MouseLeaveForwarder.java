/*
 * Passes each JavaFX MouseEvent it handles to the owning LayoutComponent's forwardMouseDrag,
 * unchanged and unfiltered.
 */
package com.Dalrarel.app.component;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class MouseLeaveForwarder implements EventHandler<MouseEvent> {

	final LayoutComponent owner;

	MouseLeaveForwarder(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void handle(MouseEvent event) {
		owner.forwardMouseDrag(event);
	}
}
