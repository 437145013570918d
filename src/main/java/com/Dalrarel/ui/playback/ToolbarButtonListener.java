/*
 * Passes toolbar button events to the owning panel's onButtonClicked, which reads the action from
 * the event value, 800 plus the action number.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ToolbarButtonListener implements EventListener2 {

	final DisplayItemPanel owner;
	ToolbarButtonListener(DisplayItemPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(ComponentEvent2 cev) {
		owner.onButtonClicked(cev);
	}
}
