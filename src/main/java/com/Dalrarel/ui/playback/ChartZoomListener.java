package com.Dalrarel.ui.playback;

import com.steema.teechart.events.ChartEvent;
import com.steema.teechart.events.ChartMotionListener;

/**
 * Tells the cached panel to refresh its data after the user undoes a zoom.
 */
class ChartZoomListener implements ChartMotionListener {

    final TraceChart owner;

    ChartZoomListener(TraceChart cv) {
        owner = cv;
    }

    public void scrolled(ChartEvent arg0) {
    }

    public void unzoomed(ChartEvent arg0) {
        if (owner.cachedData != null) {
            ((PidGraphPanel) owner.cachedData).updateGraphs();
        }
    }

    public void zoomed(ChartEvent arg0) {
    }

}
