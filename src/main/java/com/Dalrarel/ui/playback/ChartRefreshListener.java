/*
 * Listens for component events and, only for type 13, asks the owning TraceChart to pass its
 * cursor index to its panel.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ChartRefreshListener implements EventListener2 {

    final TraceChart owner;

    ChartRefreshListener(TraceChart cv) {
        owner = cv;
    }

    @Override
    public void onEvent(ComponentEvent2 e) {
        if (e.type == 13) {
            owner.refreshCursor();
        }
    }
}
