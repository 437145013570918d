/*
 * Passes each JavaFX SwipeEvent it handles to the owning LayoutComponent's forwardSwipeRight,
 * unchanged and unfiltered.
 */
package com.Dalrarel.app.component;

import javafx.event.EventHandler;
import javafx.scene.input.SwipeEvent;

class SwipeEndForwarder implements EventHandler<SwipeEvent> {

	final LayoutComponent owner;

	SwipeEndForwarder(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void handle(SwipeEvent event) {
		owner.forwardSwipeRight(event);
	}
}
