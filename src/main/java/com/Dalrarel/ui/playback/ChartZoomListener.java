/*
 * On an unzoom of the chart, tells the TraceChart's cached PidGraphPanel, if there is one, to
 * update its graphs; scroll and zoom events are ignored.
 */
package com.Dalrarel.ui.playback;

import com.steema.teechart.events.ChartEvent;
import com.steema.teechart.events.ChartMotionListener;

class ChartZoomListener implements ChartMotionListener {

    final TraceChart owner;

    ChartZoomListener(TraceChart cv) {
        owner = cv;
    }

    public void scrolled(ChartEvent event) {
    }

    public void unzoomed(ChartEvent event) {
        if (owner.cachedData != null) {
            ((PidGraphPanel) owner.cachedData).updateGraphs();
        }
    }

    public void zoomed(ChartEvent event) {
    }

}
