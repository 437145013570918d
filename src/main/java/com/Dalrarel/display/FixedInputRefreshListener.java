/*
 * Installed as the keyboard slot listener of a FixedInput; each event makes the owner poll and
 * process the next queued key.
 */
package com.Dalrarel.display;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class FixedInputRefreshListener implements EventListener2
{
    final FixedInput owner;
    FixedInputRefreshListener(FixedInput owner)
    {
	this.owner = owner;
    }

    @Override
    public void onEvent(ComponentEvent2 componentEvent)
    {
	owner.processKey();
    }

}
