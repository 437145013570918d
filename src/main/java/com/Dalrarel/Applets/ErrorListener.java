/*
 * Passes each component event from the main layout collection to the controller, which acts only
 * on type 5.
 */
package com.Dalrarel.Applets;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ErrorListener implements EventListener2 {
	final MainController app;

	ErrorListener(MainController app) {
		this.app = app;
	}

	@Override
	public void onEvent(ComponentEvent2 e) {
		this.app.handleComponentEvent(e);
	}
}
