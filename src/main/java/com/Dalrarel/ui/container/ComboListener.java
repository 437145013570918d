/*
 * Forwards every event it receives unchanged to the owning ComboSelectPanel's onItemEvent, which
 * acts only on selection events of type 1.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ComboListener implements EventListener2
{
    final ComboSelectPanel owner;

    ComboListener(ComboSelectPanel o)
    {
        owner = o;
    }

    @Override
    public void onEvent(ComponentEvent2 event)
    {
        owner.onItemEvent(event);
    }
}
