/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.axis;

/** Grid lines drawn across the chart at each label of an axis. */
public class Grid {
    boolean visible = true;

    public void setVisible(boolean b) { visible = b; }

    public boolean getVisible() { return visible; }
}
