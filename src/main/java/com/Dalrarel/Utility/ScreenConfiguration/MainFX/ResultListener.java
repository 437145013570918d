/*
 * Component event listener that casts every ComponentEvent2 it receives to SelectionEvent and
 * hands it to the owner's processTestResult, so any other event type throws ClassCastException.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.view.model.SelectionEvent;

class ResultListener implements EventListener2 {
	final ScreenConfigurationWindow owner;

	ResultListener(ScreenConfigurationWindow s) {
		owner = s;
	}

	@Override
	public void onEvent(ComponentEvent2 ce) {
		owner.processTestResult((SelectionEvent) ce);
	}
}
