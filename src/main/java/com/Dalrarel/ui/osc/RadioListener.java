/*
 * Event listener set on OscControlsPanel's radio button panel. It passes each event to
 * onCardSelected, which acts on type 0 only.
 */
package com.Dalrarel.ui.osc;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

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
