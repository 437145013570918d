/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.axis;

import com.steema.teechart.Chart;

/** The standard axes of a chart and its custom axes. */
public class Axes {
    final Axis left;
    final Axis bottom;
    final Axis top;
    final CustomAxes custom = new CustomAxes();

    public Axes(Chart chart) {
        left = new Axis(false, false, chart);
        bottom = new Axis(true, false, chart);
        top = new Axis(true, true, chart);
    }

    public Axis getLeft() { return left; }

    public Axis getBottom() { return bottom; }

    public Axis getTop() { return top; }

    public CustomAxes getCustom() { return custom; }
}
