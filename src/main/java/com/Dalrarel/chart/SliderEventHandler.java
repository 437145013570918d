/*
 * Sends every slider event to the owning panel's onSliderChanged.
 */
package com.Dalrarel.chart;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

/**
 * Forwards slider events to the owning panel
 */
class SliderEventHandler implements EventListener2 {
    final PidSliderWithLabels panel;

    SliderEventHandler(PidSliderWithLabels panel) {
        this.panel = panel;
    }

    @Override
    public void onEvent(ComponentEvent2 e) {
        this.panel.onSliderChanged(e);
    }
}
