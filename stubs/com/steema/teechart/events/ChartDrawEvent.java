/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.events;

/** Sent after the chart has been painted. */
public class ChartDrawEvent extends ChartEvent {
    private static final long serialVersionUID = 1L;

    public ChartDrawEvent(Object source) { super(source); }
}
