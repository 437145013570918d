/*
 * Passes hide-grid clicks from ViewControlPanel to the cached display, always with false. It calls
 * setGraphsEnabled for id 88, setGraphVisible for id 98, and setGraphLinesVisible on a
 * DisplayController outside variant 1.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.graph.display.GraphDisplay2;
import com.Dalrarel.graph.display.MultiPidGraphDisplay;

class HideGridListener implements EventListener2 {
    
    final ViewControlPanel owner;
    
    HideGridListener(ViewControlPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEvent(ComponentEvent2 evt) {
        if (owner.cachedData != null) {
            if (evt.type == 0) {
                // Under variant 1 only ids 88 and 98 are handled, so a display with id 102 gets no
                // call. Events not of type 0 and a null cachedData are both ignored.
                if (owner.state.variant == 1) {
                    if (((LayoutComponent)owner.cachedData).state.id == 88)
                        ((GraphDisplay2)owner.cachedData).setGraphsEnabled(false);
                    else if (((LayoutComponent)owner.cachedData).state.id == 98)
                        ((MultiPidGraphDisplay)owner.cachedData).setGraphVisible(false);
                }
                else {
                    ((DisplayController)owner.cachedData).setGraphLinesVisible(false);
                }
            }
        }
    }
    
}
