/*
 * Relays each touch release to TextLabel.onTouchRelease, which raises the type-20 event only while
 * the tap is still active.
 */
package com.Dalrarel.controls.widgets;

import javafx.event.EventHandler;
import javafx.scene.input.TouchEvent;

class TouchReleaseHandler implements EventHandler<TouchEvent> {

	final TextLabel label;
	
	TouchReleaseHandler(TextLabel label) {
		this.label = label;
	}

	public void onReleased(TouchEvent event) {
		label.onTouchRelease(event);
	}

	@Override
	public void handle(TouchEvent event) {
		onReleased(event);
	}

}
