/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.styles;

import com.steema.teechart.Chart;

/** Line series without markers, for many points. */
public class FastLine extends Series {
    public FastLine(Chart chart) { super(chart); }
}
