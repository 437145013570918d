package com.Dalrarel.actionselect;

import com.Dalrarel.app.component.event.ComponentEvent2;
import com.Dalrarel.app.component.event.EventListener2;

/**
 * Cancel handler; it ends the whole process instead of only closing the screen.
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
