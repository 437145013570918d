/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.axis;

import com.steema.teechart.drawing.ChartFont;

/** Value labels of an axis: font, number format and a fixed width if set. */
public class AxisLabels {
    final ChartFont font = new ChartFont();
    java.text.DecimalFormat format = new java.text.DecimalFormat("#,##0.###");
    int customSize = 0;

    public ChartFont getFont() { return font; }

    public void setValueFormat(String pattern) { format = new java.text.DecimalFormat(pattern); }

    public void setCustomSize(int size) { customSize = size; }

    public String format(double v) { return format.format(v); }
}
