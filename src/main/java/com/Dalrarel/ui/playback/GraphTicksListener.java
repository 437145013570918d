/*
 * Passes graph-ticks clicks from ViewControlPanel to the cached display. It calls resetGraphs for
 * id 88, startGraph for id 98, and toggleGraphTicks on a DisplayController when the panel's
 * variant is not 1.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.graph.display.GraphDisplay2;
import com.Dalrarel.graph.display.MultiPidGraphDisplay;

/**
 * Flips the shared highlighted (graph ticks) flag, then has the display refresh. Type 102 has no branch.
 */
class GraphTicksListener implements EventListener2 {
    
    final ViewControlPanel owner;
    
    GraphTicksListener(ViewControlPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEvent(ComponentEvent2 evt) {
        // Without a cached display, or for event types other than 0, nothing changes, and that
        // includes the flag.
        if (owner.cachedData != null) {
            if (evt.type == 0) {
                // The flag is flipped for every accepted event before dispatch. This includes
                // variant-1 displays whose id matches neither branch, so the flag can change
                // without any display being called.
                owner.globalSettings.highlighted = !owner.globalSettings.highlighted;
                
                if (owner.state.variant == 1) {
                    if (((LayoutComponent)owner.cachedData).state.id == 88)
                        ((GraphDisplay2)owner.cachedData).resetGraphs();
                    else if (((LayoutComponent)owner.cachedData).state.id == 98)
                        ((MultiPidGraphDisplay)owner.cachedData).startGraph();
                }
                else {
                    ((DisplayController)owner.cachedData).toggleGraphTicks();
                }
            }
        }
    }
    
}
