package com.Dalrarel.display;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

/**
 * Tells the gauge's owning item list of a click (event type 13) on the gauge.
 */
class PidGraphClickListener implements EventListener2 {

	final PidGraph owner;

	PidGraphClickListener(PidGraph value) {
		this.owner = value;
	}

	@Override
	public void onEvent(ComponentEvent2 event) {
		// Only type 13 reaches the owner; every other event type is ignored.
		if (event.type == 13)
			owner.notifyClick();
	}
}
