package com.Dalrarel.actionselect;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

/**
 * Ends the process with status 0 on any event from the cancel button, without checking the event
 * type.
 */
class ExitClickListener implements EventListener2 {
	final BugReportScreen screen;

	ExitClickListener(BugReportScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onEvent(ComponentEvent2 event) {
		System.exit(0);
	}
}
