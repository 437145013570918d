package com.Dalrarel.a.a.title;

import com.Dalrarel.ui.diagnostics.PidSelectionList;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

/**
 * Relays only events of type 0 to PidSelectionList.onItemEvent; all other types are dropped.
 */
class PidSelectionRelay implements EventListener2 {
    final PidSelectionList owner;

    PidSelectionRelay(PidSelectionList panel) {
        this.owner = panel;
    }

    @Override
    public void onEvent(ComponentEvent2 evt) {
        if (evt.type == 0)
            this.owner.onItemEvent(evt);
    }
}
