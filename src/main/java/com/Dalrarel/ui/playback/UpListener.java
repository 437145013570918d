/*
 * Passes up-button clicks from ViewControlPanel to the cached display. It makes the opposite call
 * to DownListener for each display kind: showLockParameters, moveUp, enableScaleControls, or
 * moveUp on a DisplayController.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.graph.display.GraphDisplay2;
import com.Dalrarel.graph.display.MultiPidGraphDisplay;
import com.Dalrarel.app.ui.display.TrendView;

class UpListener implements EventListener2 {
    
    final ViewControlPanel owner;
    
    UpListener(ViewControlPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEvent(ComponentEvent2 evt) {
        if (owner.cachedData != null) {
            if (evt.type == 0) {
                // Variant 1 casts cachedData to LayoutComponent and reads state.id: 88 means
                // GraphDisplay2, 102 means TrendView and 98 means MultiPidGraphDisplay, and
                // anything else does nothing. Every other variant casts to DisplayController.
                if (owner.state.variant == 1) {
                    if (((LayoutComponent)owner.cachedData).state.id == 88)
                        ((GraphDisplay2)owner.cachedData).showLockParameters();
                    else if (((LayoutComponent)owner.cachedData).state.id == 102)
                        ((TrendView)owner.cachedData).moveUp();
                    else if (((LayoutComponent)owner.cachedData).state.id == 98)
                        ((MultiPidGraphDisplay)owner.cachedData).enableScaleControls();
                }
                else {
                    ((DisplayController)owner.cachedData).moveUp();
                }
            }
        }
    }
    
}
