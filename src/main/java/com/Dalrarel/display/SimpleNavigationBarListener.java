/*
 * Sends each event from a SimpleNavigationBar button to that bar's handleButtonEvent, which acts
 * on it and passes it on.
 */
package com.Dalrarel.display;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class SimpleNavigationBarListener implements EventListener2 {

	final SimpleNavigationBar owner;
	
	SimpleNavigationBarListener(SimpleNavigationBar owner){
		this.owner = owner;
	}
	
	@Override
	public void onEvent(ComponentEvent2 e){
		owner.handleButtonEvent(e);
	}
	
}
