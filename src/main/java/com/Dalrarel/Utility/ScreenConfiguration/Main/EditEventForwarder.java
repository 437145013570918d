/*
 * Hands every edit event from an open layout to ScreenConfigFrame.handleEditEvent; loadLayout
 * installs a new forwarder on each document it loads.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class EditEventForwarder implements EventListener2 {
    final ScreenConfigFrame frame;

    EditEventForwarder(ScreenConfigFrame owner) {
        frame = owner;
    }

    @Override
    public void onEvent(ComponentEvent2 e) {
        frame.handleEditEvent(e);
    }
}
