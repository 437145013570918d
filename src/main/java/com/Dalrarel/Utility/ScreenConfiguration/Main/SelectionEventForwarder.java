/*
 * Installed by loadLayout as each document's key listener. It casts every event to SelectionEvent
 * for handleSelectionEvent, so any other event type fails the cast.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.view.model.SelectionEvent;

class SelectionEventForwarder implements EventListener2 {
    final ScreenConfigFrame frame;

    SelectionEventForwarder(ScreenConfigFrame owner) {
        frame = owner;
    }

    @Override
    public void onEvent(ComponentEvent2 e) {
        frame.handleSelectionEvent((SelectionEvent) e);
    }
}
