/*
 * Turns a type-0 execute-button event into execute() on the owning ExecuteOscControl; other event
 * types are ignored.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ExecuteButtonHandler implements EventListener2
{
	final ExecuteOscControl panel;

	ExecuteButtonHandler( ExecuteOscControl item )
	{
		panel = item;
	}

	@Override
	public void onEvent(ComponentEvent2 e)
	{
		if( e.type == 0 )
		{
			panel.execute();
		}
	}
}
