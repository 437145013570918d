/*
 * Passes type-0 events from the radio group to onRadioSelected on the owning RadioOscControl;
 * other types are ignored.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class RadioButtonHandler implements EventListener2
{
	final RadioOscControl panel;

	RadioButtonHandler( RadioOscControl item )
	{
		panel = item;
	}

	@Override
	public void onEvent(ComponentEvent2 e)
	{
		if( e.type == 0 )
		{
			panel.onRadioSelected(e);
		}
	}
}
