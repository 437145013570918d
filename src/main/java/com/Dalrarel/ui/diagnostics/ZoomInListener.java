/*
 * Passes every component event, of any type, to StatusBarPanel.handleAction, with the event value
 * truncated to an int, so a value of 2.0 acts as index 2.
 */
package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

/*****************************************************************************
* Zoom handler for button components
*****************************************************************************/
class ZoomInListener implements EventListener2 {
// [ FIELDS ]
	final StatusBarPanel statusBar;

// [ CONSTRUCTOR ]
	ZoomInListener(StatusBarPanel statusBar) {
		this.statusBar = statusBar;
	}

// [ PUBLIC METHODS ]
	@Override
	public void onEvent(ComponentEvent2 window) {
		statusBar.handleAction((int) window.value);
	}
}
