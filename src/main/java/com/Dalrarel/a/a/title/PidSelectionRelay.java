package com.Dalrarel.a.a.title;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

/**
 * Relays only events of type 0 to PidSelectionPanel.handleEvent1; all other types are dropped.
 */
class PidSelectionRelay implements EventListener2 {
    final PidSelectionPanel owner;

    PidSelectionRelay(PidSelectionPanel panel) {
        this.owner = panel;
    }

    @Override
    public void onEvent(ComponentEvent2 evt) {
        if (evt.eventType == 0)
            PidSelectionPanel.handleEvent1(this.owner, evt);
    }
}
