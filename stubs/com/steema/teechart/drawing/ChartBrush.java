/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.drawing;

/** Fill of a chart part. */
public class ChartBrush {
    final Gradient gradient = new Gradient();

    public Gradient getGradient() { return gradient; }
}
