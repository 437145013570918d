package com.Dalrarel.ui.osc;

import com.Dalrarel.app.component.events.ComponentEvent2;
import com.Dalrarel.app.component.events.EventListener2;

/**
 * Forwards radio button events to the owning OSC controls panel as card selections.
 */
class RadioListener implements EventListener2 {

        OscControlsPanel owner;

        RadioListener(OscControlsPanel irp) {
            owner = irp;
        }
        @Override
        public void onEvent(ComponentEvent2 ce) {
            owner.onCardSelected(ce);
        }
    }
