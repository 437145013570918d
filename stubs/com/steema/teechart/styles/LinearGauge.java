/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.styles;

import com.steema.teechart.Chart;

/** Horizontal linear gauge. */
public class LinearGauge extends Gauges {
    public LinearGauge(Chart chart) { super(chart); }
}
