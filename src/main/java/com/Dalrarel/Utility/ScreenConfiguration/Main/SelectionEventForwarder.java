package com.Dalrarel.Utility.ScreenConfiguration.Main;

import com.Dalrarel.app.component.event.ComponentEvent2;
import com.Dalrarel.app.component.event.EventListener2;
import com.Dalrarel.app.component.event.SelectionEvent;

/**
 * Passes key-listener events from the document on to the frame; each event must be a
 * SelectionEvent or the cast throws.
 */
class SelectionEventForwarder implements EventListener2 {
    final ScreenConfigFrame frame;

    SelectionEventForwarder(ScreenConfigFrame owner) {
        frame = owner;
    }

    @Override
    public void handleEvent(ComponentEvent2 e) {
        frame.handleSelectionEvent((SelectionEvent) e);
    }
}
