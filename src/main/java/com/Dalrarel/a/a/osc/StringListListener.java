/*
 * Forwards type-2 events from the list to its owning StringListControl, which applies the
 * selection; other event types are ignored.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class StringListListener implements EventListener2 {


final StringListControl owner;

	StringListListener(StringListControl owner) {
		this.owner = owner;
	}

	
	@Override
	public void onEvent(ComponentEvent2 event) {
		
		if(event.type == 2) {
			owner.applySelection();
		}
				
	}

}
