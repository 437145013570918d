/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.events;

/** ChartPaintListener that does nothing. */
public class ChartPaintAdapter implements ChartPaintListener {
    public void chartPainted(ChartDrawEvent e) { }
}
