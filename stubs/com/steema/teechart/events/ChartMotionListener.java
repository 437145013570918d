/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.events;

/** Told when the chart is zoomed, unzoomed or scrolled. */
public interface ChartMotionListener extends java.util.EventListener {
    void scrolled(ChartEvent e);

    void unzoomed(ChartEvent e);

    void zoomed(ChartEvent e);
}
