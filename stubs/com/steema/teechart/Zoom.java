/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart;

import com.steema.teechart.axis.Axis;

/**
 * Zoom of the bottom axis to a pixel rectangle and its undo. x0 and x1 hold the pixel span of a
 * zoom drag.
 */
public class Zoom {
    public int x0;
    public int x1;
    final Chart chart;
    double[] saved = null;

    Zoom(Chart chart) { this.chart = chart; }

    /**
     * Rescales only the bottom axis; TeeChart also zooms vertical axes.
     */
    public void zoomRect(Rectangle r) {
        Axis b = chart.getAxes().getBottom();
        java.awt.Rectangle p = chart.getPlotBounds();
        double min = b.getMinimum(), span = b.getMaximum() - min;
        if (p.width <= 0 || r.width <= 0) return;
        if (saved == null) saved = new double[] { min, b.getMaximum() };
        b.setMinMax(min + span * (r.x - p.x) / p.width, min + span * (r.x + r.width - p.x) / p.width);
        chart.fireZoomed();
    }

    public void undo() {
        if (saved != null) {
            chart.getAxes().getBottom().setMinMax(saved[0], saved[1]);
            saved = null;
        }
        chart.fireUnzoomed();
    }
}
