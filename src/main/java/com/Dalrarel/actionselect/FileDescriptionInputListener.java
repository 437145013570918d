package com.Dalrarel.actionselect;

import com.Dalrarel.app.component.event.ComponentEvent2;
import com.Dalrarel.app.component.event.EventListener2;

/**
 * Forwards description field edits so the screen keeps the latest trimmed text.
 */
class FileDescriptionInputListener implements EventListener2 {
	final BugReportScreen screen;

	FileDescriptionInputListener(BugReportScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onEvent(ComponentEvent2 event) {
		this.screen.onDescriptionEvent(event);
	}
}
