/*
 * Serves as each PidSelectionList row's event handler, passing row events to onItemEvent, which
 * toggles that row's PID check state.
 */
package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ListSelectionRelay implements EventListener2 {
	final PidSelectionList  list;

	ListSelectionRelay(PidSelectionList list) {
		this.list = list;
	}

	@Override
	public void onEvent(ComponentEvent2 ev) {
		this.list.onItemEvent(ev);
		
	}

}
