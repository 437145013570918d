/*
 * Passes each event from the inner button to its LabelButtonElement owner, which sets itself as
 * the source and hands the event to its own handler.
 */
package com.Dalrarel.chart;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ForwardingListener implements EventListener2 {
	final LabelButtonElement owner;

	ForwardingListener(LabelButtonElement owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(ComponentEvent2 event) {
		owner.notifyListener(event);
	}
}
