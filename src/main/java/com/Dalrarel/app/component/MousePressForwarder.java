/*
 * Passes each JavaFX MouseEvent it handles to the owning LayoutComponent's handleFxPress,
 * unchanged and unfiltered.
 */
package com.Dalrarel.app.component;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class MousePressForwarder implements EventHandler<MouseEvent> {

	final LayoutComponent owner;

	MousePressForwarder(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void handle(MouseEvent event) {
		owner.handleFxPress(event);
	}
}
