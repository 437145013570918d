/*
 * Relays each touch press to TextLabel.onTouchPress, which starts a tap and records its Y unless
 * the press falls within the debounce.
 */
package com.Dalrarel.controls.widgets;

import javafx.event.EventHandler;
import javafx.scene.input.TouchEvent;

class TouchPressHandler implements EventHandler<TouchEvent> {

	final TextLabel label;

	TouchPressHandler(TextLabel label) {
		this.label = label;
	}

	public void onPressed(TouchEvent event) {
		
		label.onTouchPress(event);
		
	}

	@Override
	public void handle(TouchEvent event) {
		onPressed(event);
	}

}
