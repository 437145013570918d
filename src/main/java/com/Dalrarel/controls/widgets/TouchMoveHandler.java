/*
 * Relays each touch move to TextLabel.onTouchMove, which cancels the pending tap once the finger
 * drifts vertically beyond tolerance.
 */
package com.Dalrarel.controls.widgets;

import javafx.event.EventHandler;
import javafx.scene.input.TouchEvent;

class TouchMoveHandler implements EventHandler<TouchEvent> {

	final TextLabel label;
	
	TouchMoveHandler(TextLabel label) {
		this.label = label;
	}
	
	public void onMoved(TouchEvent event) {
		label.onTouchMove(event);
	}

	@Override
	public void handle(TouchEvent event) {
		onMoved(event);
	}

}
