/*
 * Passes each JavaFX ZoomEvent it handles to the owning LayoutComponent's forwardZoom, unchanged
 * and unfiltered.
 */
package com.Dalrarel.app.component;

import javafx.event.EventHandler;
import javafx.scene.input.ZoomEvent;

class ZoomForwarder implements EventHandler<ZoomEvent> {

	final LayoutComponent owner;

	ZoomForwarder(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void handle(ZoomEvent event) {
		owner.forwardZoom(event);
	}
}
