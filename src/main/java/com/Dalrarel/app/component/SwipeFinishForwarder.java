/*
 * Hands each JavaFX SwipeEvent it receives straight to the owning LayoutComponent's
 * forwardSwipeLeft, with no checks of its own.
 */
package com.Dalrarel.app.component;

import javafx.event.EventHandler;
import javafx.scene.input.SwipeEvent;

class SwipeFinishForwarder implements EventHandler<SwipeEvent> {

	final LayoutComponent owner;

	SwipeFinishForwarder(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void handle(SwipeEvent event) {
		owner.forwardSwipeLeft(event);
	}
}
