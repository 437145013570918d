/*
 * Passes each event from a direction button to the owning DirectionControlPanel's eventHandler.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ButtonEventRelay implements EventListener2 {
    final DirectionControlPanel owner;

    ButtonEventRelay(DirectionControlPanel self) {
        this.owner = self;
    }

    @Override
    public void onEvent(ComponentEvent2 e) {
        // The handler is read at event time, so it can be set after the buttons are built; while
        // it is null, events are dropped.
        if (this.owner.eventHandler != null) {
            this.owner.eventHandler.onEvent(e);
        }
    }
}
