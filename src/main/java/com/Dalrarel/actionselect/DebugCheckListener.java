package com.Dalrarel.actionselect;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

/**
 * Forwards check box events to BugReportScreen.onTestEvent, which turns port logging on or off
 * straight away.
 */
class DebugCheckListener implements EventListener2 {
	final BugReportScreen screen;

	DebugCheckListener(BugReportScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onEvent(ComponentEvent2 event) {
		this.screen.onTestEvent(event);
	}
 
}
