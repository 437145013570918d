/*
 * Passes down-button clicks from ViewControlPanel to whatever display the panel has cached.
 * Depending on the display kind it calls hideLockParameters, moveDown or disableScaleControls.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.graph.display.GraphDisplay2;
import com.Dalrarel.graph.display.MultiPidGraphDisplay;
import com.Dalrarel.app.ui.display.TrendView;

class DownListener implements EventListener2 {
    
    final ViewControlPanel owner;
    
    DownListener(ViewControlPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEvent(ComponentEvent2 evt) {
        // The event is ignored when no display is cached or when the event type is anything other
        // than 0.
        if (owner.cachedData != null) {
            if (evt.type == 0) {
                // For variant 1, cachedData is a LayoutComponent and its state.id picks the cast:
                // 88 means GraphDisplay2, 102 means TrendView and 98 means MultiPidGraphDisplay.
                // Any other id gets no call. For any other variant, cachedData must be a
                // DisplayController.
                if (owner.state.variant == 1) {
                    if (((LayoutComponent)owner.cachedData).state.id == 88)
                        ((GraphDisplay2)owner.cachedData).hideLockParameters();
                    else if (((LayoutComponent)owner.cachedData).state.id == 102)
                        ((TrendView)owner.cachedData).moveDown();
                    else if (((LayoutComponent)owner.cachedData).state.id == 98)
                        ((MultiPidGraphDisplay)owner.cachedData).disableScaleControls();
                }
                else {
                    ((DisplayController)owner.cachedData).moveDown();
                }
            }
        }
    }
    
}
