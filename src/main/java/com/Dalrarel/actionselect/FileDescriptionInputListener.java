package com.Dalrarel.actionselect;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

/**
 * Forwards description field events to onDescriptionEvent, which keeps the trimmed text for naming
 * the folder.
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
