/*
 * Hands each JavaFX MouseEvent it receives straight to the owning LayoutComponent's
 * startResizeDrag, with no checks of its own.
 */
package com.Dalrarel.app.component;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class MouseReleaseForwarder implements EventHandler<MouseEvent> {

	final LayoutComponent owner;

	MouseReleaseForwarder(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void handle(MouseEvent event) {
		owner.startResizeDrag(event);
	}
}
