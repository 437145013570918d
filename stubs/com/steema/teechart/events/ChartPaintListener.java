/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.events;

/** Told after each paint of the chart. */
public interface ChartPaintListener extends java.util.EventListener {
    void chartPainted(ChartDrawEvent e);
}
