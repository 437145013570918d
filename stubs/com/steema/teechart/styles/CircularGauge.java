/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.styles;

import com.steema.teechart.Chart;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Dial gauge: a needle over a 270 degree scale inside a framed circle. */
public class CircularGauge extends Gauges {
    final GaugeFrame frame = new GaugeFrame();

    public CircularGauge(Chart chart) { super(chart); }

    public GaugeFrame getFrame() { return frame; }

    @Override
    public void draw(Graphics2D g, Rectangle area) {
        int d = Math.max(10, Math.min(area.width, area.height) - 20);
        int x = area.x + (area.width - d) / 2, y = area.y + (area.height - d) / 2;
        g.setColor(frame.outerBand.color);
        g.fillOval(x, y, d, d);
        g.setColor(frame.innerBand.color);
        g.fillOval(x + 6, y + 6, d - 12, d - 12);
        double angle = Math.toRadians(225 - 270 * fraction(value));
        int cx = x + d / 2, cy = y + d / 2, r = d / 2 - 12;
        g.setColor(color);
        g.setStroke(new java.awt.BasicStroke(3));
        g.drawLine(cx, cy, cx + (int) (r * Math.cos(angle)), cy - (int) (r * Math.sin(angle)));
        valueText(g, area, y + d - 10);
    }
}
