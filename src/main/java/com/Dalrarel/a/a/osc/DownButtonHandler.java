/*
 * Turns a type-0 down-button event into sendCommand(1) on the owning control; other event types
 * are ignored.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class DownButtonHandler implements EventListener2
{
	final AbstractOscControl panel;

	DownButtonHandler( AbstractOscControl item )
	{
		panel = item;
	}

	@Override
	public void onEvent(ComponentEvent2 e)
	{
		if( e.type == 0 )
		{
			panel.sendCommand(1);
		}
	}
}
