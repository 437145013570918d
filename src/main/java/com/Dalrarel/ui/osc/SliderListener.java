/*
 * Event listener set on OscControlsPanel's slider. It forwards each event to onSliderChanged,
 * which reacts to types 4 and 2.
 */
package com.Dalrarel.ui.osc;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class SliderListener implements EventListener2 {

        OscControlsPanel owner;

        SliderListener(OscControlsPanel irp) {
            owner = irp;
        }
        @Override
        public void onEvent(ComponentEvent2 ce) {
            owner.onSliderChanged(ce);
        }
    }
