/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart;

/** A text part of the chart (header, legend) that can be hidden; this stand-in draws neither. */
public class TextShape {
    boolean visible = true;

    public void setVisible(boolean b) { visible = b; }
}
