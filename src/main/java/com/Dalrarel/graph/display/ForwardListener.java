/*
 * Passes each EventListener2 event unchanged to handleAction on the DualTablePanel given at
 * construction.
 */
package com.Dalrarel.graph.display;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ForwardListener implements EventListener2
{
	final DualTablePanel owner;
	ForwardListener(DualTablePanel panel)
	{ owner = panel; }
	@Override
	public void onEvent(ComponentEvent2 ev)
	{ owner.handleAction(ev); }
}
