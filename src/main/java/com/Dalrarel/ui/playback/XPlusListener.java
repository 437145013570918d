/*
 * Passes x-plus clicks from ViewControlPanel to the cached display. It makes the opposite call to
 * XMinusListener for each display kind: showAllScales, increaseX, showLegend, or increaseX on a
 * DisplayController.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.graph.display.GraphDisplay2;
import com.Dalrarel.graph.display.MultiPidGraphDisplay;
import com.Dalrarel.app.ui.display.TrendView;

class XPlusListener implements EventListener2 {
    
    final ViewControlPanel owner;
    
    XPlusListener(ViewControlPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEvent(ComponentEvent2 evt) {
        if (owner.cachedData != null) {
            if (evt.type == 0) {
                // Variant 1 reads the cached LayoutComponent's state.id: 88 casts to
                // GraphDisplay2, 102 to TrendView and 98 to MultiPidGraphDisplay, and other ids do
                // nothing. Non-type-0 events and a null cachedData are ignored.
                if (owner.state.variant == 1) {
                    if (((LayoutComponent)owner.cachedData).state.id == 88)
                        ((GraphDisplay2)owner.cachedData).showAllScales();
                    else if (((LayoutComponent)owner.cachedData).state.id == 102)
                        ((TrendView)owner.cachedData).increaseX();
                    else if (((LayoutComponent)owner.cachedData).state.id == 98)
                        ((MultiPidGraphDisplay)owner.cachedData).showLegend();
                }
                else {
                    ((DisplayController)owner.cachedData).increaseX();
                }
            }
        }
    }
    
}
