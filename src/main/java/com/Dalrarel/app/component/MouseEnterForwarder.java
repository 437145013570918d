/*
 * Passes each JavaFX MouseEvent it handles to the owning LayoutComponent's forwardMouseMove,
 * unchanged and unfiltered.
 */
package com.Dalrarel.app.component;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class MouseEnterForwarder implements EventHandler<MouseEvent> {

	final LayoutComponent owner;

	MouseEnterForwarder(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void handle(MouseEvent event) {
		owner.forwardMouseMove(event);
	}
}
