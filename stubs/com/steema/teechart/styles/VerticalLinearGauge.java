/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.styles;

import com.steema.teechart.Chart;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Vertical linear gauge: a bar filled from the bottom up to the value. */
public class VerticalLinearGauge extends LinearGauge {
    public VerticalLinearGauge(Chart chart) { super(chart); }

    @Override
    public void draw(Graphics2D g, Rectangle area) {
        int h = area.height - 60, x = area.x + area.width / 2 - 10, y = area.y + 20;
        g.setColor(java.awt.Color.lightGray);
        g.fillRect(x, y, 20, h);
        int f = (int) (h * fraction(value));
        g.setColor(color);
        g.fillRect(x + 6, y + h - f, 8, f);
        g.setColor(java.awt.Color.black);
        g.drawRect(x, y, 20, h);
        valueText(g, area, area.y + area.height - 15);
    }
}
