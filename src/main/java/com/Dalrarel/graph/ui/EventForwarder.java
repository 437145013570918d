/*
 * Passes every event it receives, unchanged and unfiltered, to the owning panel's package-private
 * onEvent handler.
 */
package com.Dalrarel.graph.ui;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class EventForwarder implements EventListener2 {
    final PidGraphPanel owner;

    EventForwarder(PidGraphPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(ComponentEvent2 event) {
        // The panel acts only on event type 0x10.
        owner.onEvent(event);
    }
}
