/*
 * Forwards events from the agree button of BugReportScreen to onAgreeEvent, which creates the
 * debug folders when the event type is 0.
 */
package com.Dalrarel.actionselect;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class AgreeClickListener implements EventListener2 {
	final BugReportScreen screen;

	AgreeClickListener(BugReportScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onEvent(ComponentEvent2 event) {
		this.screen.onAgreeEvent(event);
	}
  
}
