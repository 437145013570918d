/*
 * Passes each JavaFX SwipeEvent it handles to the owning LayoutComponent's forwardSwipeDown,
 * unchanged and unfiltered.
 */
package com.Dalrarel.app.component;

import javafx.event.EventHandler;
import javafx.scene.input.SwipeEvent;

class SwipeBeginForwarder implements EventHandler<SwipeEvent> {

	final LayoutComponent owner;

	SwipeBeginForwarder(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void handle(SwipeEvent event) {
		owner.forwardSwipeDown(event);
	}
}
