/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.axis;

/** Tick marks of an axis. */
public class Ticks {
    public boolean visible = true;
}
