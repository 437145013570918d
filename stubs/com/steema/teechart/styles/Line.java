/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.styles;

import com.steema.teechart.Chart;
import com.steema.teechart.axis.Axis;

import java.awt.Graphics2D;

/** Line series with point markers. */
public class Line extends Series {
    final SeriesPointer pointer = new SeriesPointer();

    public Line(Chart chart) { super(chart); }

    public SeriesPointer getPointer() { return pointer; }

    @Override
    public void draw(Graphics2D g, Axis horiz, Axis vert) {
        super.draw(g, horiz, vert);
        if (!pointer.visible) return;
        g.setColor(pointer.color);
        g.setStroke(new java.awt.BasicStroke(1));
        for (int i = 0; i < getCount(); i++) {
            int x = horiz.calcXPosValue(getX(i)), y = vert.calcYPosValue(getY(i));
            g.drawLine(x - 3, y, x + 3, y);
            g.drawLine(x, y - 3, x, y + 3);
        }
    }
}
