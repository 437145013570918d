/*
 * Adapter set on the button child of a ButtonWithLabel; it passes each event to the owner's
 * fireEvent, which changes the event's source to the owner.
 */
package com.Dalrarel.display;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ButtonWithLabelListener implements EventListener2
{
    final ButtonWithLabel owner;
    ButtonWithLabelListener(ButtonWithLabel owner)
    {
	this.owner = owner;
    }

    @Override
    public void onEvent(ComponentEvent2 componentEvent)
    {
	owner.fireEvent(componentEvent);
    }

}
