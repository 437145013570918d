/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.drawing;

/** Pen of a line, an axis or the chart graphics: colour and width. */
public class ChartPen {
    Color color = Color.black;
    int width = 1;

    public void setColor(Color c) { color = c; }

    public Color getColor() { return color; }

    public void setWidth(int w) { width = w; }

    public int getWidth() { return width; }
}
