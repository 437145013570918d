/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart;

import com.steema.teechart.drawing.ChartBrush;
import com.steema.teechart.drawing.Color;

/** A wall behind or beside the plot area. */
public class Wall {
    final ChartBrush brush = new ChartBrush();
    Color color = Color.white;
    int transparency = 0;

    public ChartBrush getBrush() { return brush; }

    public void setColor(Color c) { color = c; }

    /** 0 opaque to 100 invisible. */
    public void setTransparency(int t) { transparency = t; }
}
