/*
 * Passes each combo-box event to the owning panel's onComboChanged, which acts only on type 1 and
 * maps the selected text to a sort order.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ComboBoxListener implements EventListener2 {

	final DisplayItemPanel owner;
	ComboBoxListener(DisplayItemPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(ComponentEvent2 cev) {
		owner.onComboChanged(cev);
	}
}
