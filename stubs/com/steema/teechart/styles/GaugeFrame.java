/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.styles;

/** Frame of a circular gauge: outer, middle and inner rings. */
public class GaugeFrame {
    final GaugeBand outerBand = new GaugeBand();
    final GaugeBand middleBand = new GaugeBand();
    final GaugeBand innerBand = new GaugeBand();

    public GaugeBand getOuterBand() { return outerBand; }

    public GaugeBand getMiddleBand() { return middleBand; }

    public GaugeBand getInnerBand() { return innerBand; }
}
