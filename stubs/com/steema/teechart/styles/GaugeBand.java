/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.styles;

import com.steema.teechart.drawing.Color;
import com.steema.teechart.drawing.Gradient;

/** One ring of a circular gauge's frame. */
public class GaugeBand {
    Color color = Color.GRAY;
    final Gradient gradient = new Gradient();

    public void setColor(Color c) { color = c; }

    public Gradient getGradient() { return gradient; }
}
