/*
 * Passes every component event it receives straight to the owning list-select container's
 * onSelectionEvent, keeping no state of its own.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

/**
 * Forwards component events to the owning container.
 */
class EventForwarder2 implements EventListener2
{
	final ListSelectContainer owner;
	
	EventForwarder2(ListSelectContainer owner)
	{
		this.owner = owner;
	}

	@Override
	public void onEvent(ComponentEvent2 e) 
	{
		owner.onSelectionEvent(e);
	}
}
