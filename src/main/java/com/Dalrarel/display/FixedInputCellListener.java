/*
 * Listener set on each FixedInput cell. For events of type 2 it turns the action code back into a
 * cell index and selects that cell, so code 503 selects cell 3.
 */
package com.Dalrarel.display;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class FixedInputCellListener implements EventListener2
{
    final FixedInput owner;
    FixedInputCellListener(FixedInput owner)
    {
	this.owner = owner;
    }

    @Override
    public void onEvent(ComponentEvent2 componentEvent)
    {
	// Cells report their action code 500 + cell index.
	if (componentEvent.type == 2)
	{
	    owner.selectCell((int) componentEvent.value-500);
	}
    }

}
