/*
 * Listener set on the dialog's navigation bar that passes each of its events to
 * DialogFrame.onCloseEvent.
 */
package com.Dalrarel.layout;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class CompletionHandler implements EventListener2 {
	CompletionHandler(DialogFrame owner){this.owner=owner;}
	final DialogFrame owner;
	@Override
	public void onEvent(ComponentEvent2 ev) {
		owner.onCloseEvent(ev);
		
	}

}
