/*
 * Passes each JavaFX MouseEvent it handles to the owning LayoutComponent's onFxMouseDragged,
 * unchanged and unfiltered.
 */
package com.Dalrarel.app.component;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class MouseClickForwarder implements EventHandler<MouseEvent> {

	final LayoutComponent owner;

	MouseClickForwarder(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void handle(MouseEvent event) {
		owner.onFxMouseDragged(event);
	}
}
