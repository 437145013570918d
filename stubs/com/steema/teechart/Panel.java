/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart;

import com.steema.teechart.drawing.Gradient;

/** Background of the whole chart and its left margin in percent of the width. */
public class Panel {
    final Gradient gradient = new Gradient();
    double marginLeft = 3;

    public Gradient getGradient() { return gradient; }

    public void setMarginLeft(double m) { marginLeft = m; }

    public double getMarginLeft() { return marginLeft; }
}
