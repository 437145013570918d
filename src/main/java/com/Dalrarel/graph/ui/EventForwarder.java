package com.Dalrarel.graph.ui;

import com.Dalrarel.app.component.event.ComponentEvent2;
import com.Dalrarel.app.component.event.EventListener2;

/**
 * Hands graph-root events back to the owning panel, which toggles the selected item on event type
 * 0x10.
 */
class EventForwarder implements EventListener2 {
    final PidGraphPanel owner;

    EventForwarder(PidGraphPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(ComponentEvent2 event) {
        owner.onEvent(event);
    }
}
