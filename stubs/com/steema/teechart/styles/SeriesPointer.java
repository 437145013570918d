/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.styles;

import com.steema.teechart.drawing.Color;

/** Markers drawn at each point of a line. */
public class SeriesPointer {
    PointerStyle style = PointerStyle.CROSS;
    Color color = Color.black;
    boolean visible = true;

    public void setStyle(PointerStyle s) { style = s; }

    public void setColor(Color c) { color = c; }

    public void setVisible(boolean b) { visible = b; }

    public boolean getVisible() { return visible; }
}
