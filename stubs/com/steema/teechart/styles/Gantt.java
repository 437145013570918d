/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.styles;

import com.steema.teechart.Chart;

/** Gantt series; this stand-in draws it as a line. */
public class Gantt extends Series {
    public Gantt(Chart chart) { super(chart); }
}
