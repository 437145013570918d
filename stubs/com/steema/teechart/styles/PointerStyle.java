/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.styles;

/** Shape of the point markers of a series. */
public enum PointerStyle { CROSS }
