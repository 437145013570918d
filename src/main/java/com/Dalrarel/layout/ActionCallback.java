/*
 * Event listener that answers every component event by asking the owning TableWidget to check its
 * lock state.
 */
package com.Dalrarel.layout;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ActionCallback implements EventListener2 {
	
	ActionCallback(TableWidget owner){this.owner=owner;}
	final TableWidget owner;
	@Override
	public void onEvent(ComponentEvent2 ev) {
		owner.checkLockState();
		
	}

}
