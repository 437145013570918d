/*
 * Passes each checkbox event unchanged to the owning panel's onCheckToggled, which reads the
 * checkbox's selection to lock parameters or set auto-refresh.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class CheckBoxListener2 implements EventListener2 {

	final DisplayItemPanel owner;
	CheckBoxListener2(DisplayItemPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(ComponentEvent2 cev) {
		owner.onCheckToggled(cev);
	}
}
