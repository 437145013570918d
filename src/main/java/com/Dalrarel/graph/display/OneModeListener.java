package com.Dalrarel.graph.display;

import com.Dalrarel.app.component.event.ComponentEvent2;
import com.Dalrarel.app.component.event.EventListener2;

class OneModeListener implements EventListener2
{
	final DualTablePanel owner;
	OneModeListener(DualTablePanel panel)
	{ owner = panel; }
	@Override
	public void onEvent(ComponentEvent2 ev)
	{ DualTablePanel.onModeEvent(owner, ev, 1); }
}
