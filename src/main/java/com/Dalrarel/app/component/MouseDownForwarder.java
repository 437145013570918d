/*
 * Passes each JavaFX MouseEvent it handles to the owning LayoutComponent's dispatchAwtClick,
 * unchanged and unfiltered.
 */
package com.Dalrarel.app.component;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class MouseDownForwarder implements EventHandler<MouseEvent> {

	final LayoutComponent owner;

	MouseDownForwarder(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void handle(MouseEvent event) {
		owner.dispatchAwtClick(event);
	}
}
