/*
 * Passes each default-button event to the owning panel's onDefaultPressed, which acts only on type
 * 0 and applies sort mode 0 or count 3.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class DefaultButtonListener implements EventListener2 {

	final DisplayItemPanel owner;
	DefaultButtonListener(DisplayItemPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(ComponentEvent2 cev) {
		owner.onDefaultPressed(cev);
	}
}
