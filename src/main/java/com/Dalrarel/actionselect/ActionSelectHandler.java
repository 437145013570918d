/*
 * Passes every event it receives to its page's dispatchSelection, which reads the latest key press
 * and turns it into a navigation action.
 */
package com.Dalrarel.actionselect;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ActionSelectHandler implements EventListener2 {
	final ActionSelectPage page;
	
	ActionSelectHandler(ActionSelectPage owner) {
		this.page = owner;
	}

	@Override
	public void onEvent(ComponentEvent2 de) {
		page.dispatchSelection();
	} // onEvent
	
}
