/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart;

/** How the chart is drawn: 3D, smoothing, clipping of series to the plot area. */
public class Aspect {
    boolean view3D = true;
    boolean smoothing = false;
    boolean textSmooth = true;
    boolean clipPoints = true;

    public void setView3D(boolean b) { view3D = b; }

    public void setSmoothingMode(boolean b) { smoothing = b; }

    public void setTextSmooth(boolean b) { textSmooth = b; }

    public void setClipPoints(boolean b) { clipPoints = b; }
}
