package com.Dalrarel.actionselect;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

/**
 * Forwards number field events to onFogBugzEvent, which parses the number and updates the agree
 * button.
 */
class FogBugzInputListener implements EventListener2 {
	final BugReportScreen screen;

	FogBugzInputListener(BugReportScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onEvent(ComponentEvent2 event) {
		this.screen.onFogBugzEvent(event);
	}
}
