/*
 * Passes each JavaFX SwipeEvent it handles to the owning LayoutComponent's forwardSwipeUp,
 * unchanged and unfiltered.
 */
package com.Dalrarel.app.component;

import javafx.event.EventHandler;
import javafx.scene.input.SwipeEvent;

class SwipeUpdateForwarder implements EventHandler<SwipeEvent> {

	final LayoutComponent owner;

	SwipeUpdateForwarder(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void handle(SwipeEvent event) {
		owner.forwardSwipeUp(event);
	}
}
