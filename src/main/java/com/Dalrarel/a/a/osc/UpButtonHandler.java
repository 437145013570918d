/*
 * Turns a type-0 up-button event into sendCommand(0) on the owning control, which logs KeyPress
 * code 2.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class UpButtonHandler implements EventListener2
{
	final AbstractOscControl panel;

	UpButtonHandler( AbstractOscControl item )
	{
		panel = item;
	}

	@Override
	public void onEvent(ComponentEvent2 e)
	{
		if( e.type == 0 )
		{
			panel.sendCommand(0);
		}
	}
}
