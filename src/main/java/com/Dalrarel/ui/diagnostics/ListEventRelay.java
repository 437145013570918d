/*
 * Passes every event from PidSelectionList's inner list to dispatchEvent, which sends type-21
 * event values to each row's setTime.
 */
package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ListEventRelay implements EventListener2 {
	final PidSelectionList  list;

	ListEventRelay(PidSelectionList list) {
		this.list = list;
	}

	@Override
	public void onEvent(ComponentEvent2 ev) {
		this.list.dispatchEvent(ev);
		
	}

}
