/*
 * Forwards each event from the display to its owning collection's handleDisplayEvent; the
 * collection installs it on its display during construction.
 */
package com.Dalrarel.app.component;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class LayoutEventListener implements EventListener2
{
	final LayoutCollection owner;
	
	LayoutEventListener(LayoutCollection ref)
	{
		owner = ref;
	}
	
	@Override
	public void onEvent(ComponentEvent2 event) 
	{
		owner.handleDisplayEvent(event);
	}
}
