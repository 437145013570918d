/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.drawing;

/** Font colour of chart text. */
public class ChartFont {
    Color color = Color.black;

    public void setColor(Color c) { color = c; }

    public Color getColor() { return color; }
}
