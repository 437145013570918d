/*
 * Cancels a TextLabel's pending tap on a downward swipe by clearing touchActive, so the following
 * onTouchRelease raises no event.
 */
package com.Dalrarel.controls.widgets;

import javafx.event.EventHandler;
import javafx.scene.input.SwipeEvent;

class SwipeDownHandler implements EventHandler<SwipeEvent> {

	final TextLabel owner;
	
	SwipeDownHandler(TextLabel owner) {
		this.owner = owner;
	}
	
	public void onSwipeDown(SwipeEvent event) {
		
		(owner).touchActive = false;
	}

	@Override
	public void handle(SwipeEvent event) {
		onSwipeDown(event);
	}

}
