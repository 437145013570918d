/*
 * Passes reset clicks from ViewControlPanel to the cached display. It calls clearSamples, reset or
 * resetGraph by display kind, or reset on a DisplayController.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.graph.display.GraphDisplay2;
import com.Dalrarel.graph.display.MultiPidGraphDisplay;
import com.Dalrarel.app.ui.display.TrendView;

class ResetListener implements EventListener2 {
    
    final ViewControlPanel owner;
    
    ResetListener(ViewControlPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEvent(ComponentEvent2 evt) {
        if (owner.cachedData != null) {
            if (evt.type == 0) {
                // Under variant 1 the cached LayoutComponent's state.id decides the cast: 88 means
                // GraphDisplay2, 102 means TrendView and 98 means MultiPidGraphDisplay, and other
                // ids get no call. Events not of type 0 and a missing display are dropped.
                if (owner.state.variant == 1) {
                    if (((LayoutComponent)owner.cachedData).state.id == 88)
                        ((GraphDisplay2)owner.cachedData).clearSamples();
                    else if (((LayoutComponent)owner.cachedData).state.id == 102)
                        ((TrendView)owner.cachedData).reset();
                    else if (((LayoutComponent)owner.cachedData).state.id == 98)
                        ((MultiPidGraphDisplay)owner.cachedData).resetGraph();
                }
                else {
                    ((DisplayController)owner.cachedData).reset();
                }
            }
        }
    }
    
}
