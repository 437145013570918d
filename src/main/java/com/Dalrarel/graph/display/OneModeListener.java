/*
 * Passes each event to the owning DualTablePanel's handleButtonEvent with 1 as the second
 * argument, where ZeroModeListener passes 0.
 */
package com.Dalrarel.graph.display;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class OneModeListener implements EventListener2
{
	final DualTablePanel owner;
	OneModeListener(DualTablePanel panel)
	{ owner = panel; }
	@Override
	public void onEvent(ComponentEvent2 ev)
	{ owner.handleButtonEvent(ev, 1); }
}
