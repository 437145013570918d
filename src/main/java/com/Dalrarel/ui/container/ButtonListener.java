/*
 * Forwards every event it receives to the owning ButtonSelectPanel's onButtonEvent, which decides
 * whether the event switches the shown card.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ButtonListener implements EventListener2
{
    final ButtonSelectPanel owner;

    ButtonListener(ButtonSelectPanel o)
    {
        owner = o;
    }

    @Override
    public void onEvent(ComponentEvent2 event)
    {
        owner.onButtonEvent(event);
    }
}
