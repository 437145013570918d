/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.events;

/** Event of a chart: its source is the chart. */
public class ChartEvent extends java.util.EventObject {
    private static final long serialVersionUID = 1L;

    public ChartEvent(Object source) { super(source); }
}
