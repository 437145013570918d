/*
 * Calls the bar's updateSelection on each event from history slot 1, ignoring the event itself,
 * because the key is read from the history queue.
 */
package com.Dalrarel.display;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class SimpleNavigationBarRefreshListener implements EventListener2 {

	final SimpleNavigationBar owner;
	
	SimpleNavigationBarRefreshListener(SimpleNavigationBar owner){
		this.owner = owner;
	}
	
	@Override
	public void onEvent(ComponentEvent2 e){
		owner.updateSelection();
	}
	
}
