package com.Dalrarel.actionselect;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

/**
 * Forwards every event from a DebugScreen scratch pad button to onButtonEvent, which decides what
 * to show.
 */
class DebugButtonListener implements EventListener2 {
	final DebugScreen screen;

	DebugButtonListener(DebugScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onEvent(ComponentEvent2 event) {
		this.screen.onButtonEvent(event);
	}
 
}
