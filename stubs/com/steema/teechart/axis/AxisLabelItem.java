/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.axis;

import com.steema.teechart.drawing.ChartFont;

/** One custom label: a text shown at a value of the axis. */
public class AxisLabelItem {
    final double value;
    final String text;
    final ChartFont font = new ChartFont();

    AxisLabelItem(double value, String text) { this.value = value; this.text = text; }

    public ChartFont getFont() { return font; }
}
