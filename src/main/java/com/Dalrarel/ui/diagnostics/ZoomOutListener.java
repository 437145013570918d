/*
 * Passes component events to StatusBarPanel.handleAction, with the event value truncated to an
 * int.
 */
package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

/*****************************************************************************
* Zoom handler for button components
*****************************************************************************/
class ZoomOutListener implements EventListener2 {
// [ FIELDS ]
	final StatusBarPanel statusBar;

// [ CONSTRUCTOR ]
	ZoomOutListener(StatusBarPanel statusBar) {
		this.statusBar = statusBar;
	}

// [ PUBLIC METHODS ]
	@Override
	public void onEvent(ComponentEvent2 eventData) {
		// Events whose type is not 0 are dropped, so only type-0 events reach handleAction.
		if (eventData.type != 0)
			return;

		// A value of 1.0 reaches handleAction as index 1.
		statusBar.handleAction((int) eventData.value);
	}
}
