package com.Dalrarel.graph.display;

import com.Dalrarel.app.component.event.ComponentEvent2;
import com.Dalrarel.app.component.event.EventListener2;

class ForwardListener implements EventListener2
{
	final DualTablePanel owner;
	ForwardListener(DualTablePanel panel)
	{ owner = panel; }
	@Override
	public void onEvent(ComponentEvent2 ev)
	{ owner.handleEvent(ev); }
}
