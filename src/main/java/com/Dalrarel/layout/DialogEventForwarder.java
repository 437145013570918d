/*
 * Passes every component event it receives to the owning FrameDialog's onDialogEvent, which
 * decides whether the event ends the dialog.
 */
package com.Dalrarel.layout;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

    class DialogEventForwarder implements EventListener2 {
        final FrameDialog owner;
        DialogEventForwarder(FrameDialog owner) {
            this.owner = owner;
        }

        @Override
        public void onEvent(ComponentEvent2 event) {
            owner.onDialogEvent(event);
        }
    }
