/*
 * Each button the page builds gets one of these, and it passes the button's event to
 * handleItemClick, which starts the item stored on that button.
 */
package com.Dalrarel.actionselect;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ActionSelectSelectionHandler implements EventListener2 {
	final ActionSelectPage page;

	ActionSelectSelectionHandler(ActionSelectPage owner) {
		this.page = owner;
	}

	@Override
	public void onEvent(ComponentEvent2 de) {
		page.handleItemClick(de);
	} 
}
