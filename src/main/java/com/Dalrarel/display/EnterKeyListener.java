/*
 * Calls notifyPointer on the owning ChartGraph only when an event of type 13 arrives; any other
 * event type has no effect.
 */
package com.Dalrarel.display;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class EnterKeyListener implements EventListener2
{
	final ChartGraph owner;
	EnterKeyListener(ChartGraph owner)
	{
		this.owner=owner;
	}
	@Override
	public void onEvent(ComponentEvent2 e)
	{
		if(e.type==13)
			owner.notifyPointer();
	}
}
