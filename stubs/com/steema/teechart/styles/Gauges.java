/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.styles;

import com.steema.teechart.Chart;
import com.steema.teechart.axis.Axis;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Gauge showing one value between a minimum and a maximum, with a green zone up to
 * greenLineEndValue and a red zone from redLineStartValue to redLineEndValue. Drawn as a plain
 * horizontal bar with its scale and the value.
 */
public class Gauges extends Series {
    double minimum = 0;
    double maximum = 100;
    double value = 0;
    double greenEnd = Double.NaN;
    double redStart = Double.NaN;
    double redEnd = Double.NaN;
    final Axis horizAxis;
    final Axis vertAxis;

    public Gauges(Chart chart) {
        super(chart);
        horizAxis = new Axis(true, false, chart);
        vertAxis = new Axis(false, false, chart);
        scale();
    }

    public void setMinimum(double d) { minimum = d; scale(); }

    public void setMaximum(double d) { maximum = d; scale(); }

    public double getMinimum() { return minimum; }

    public double getMaximum() { return maximum; }

    public void setValue(double d) { value = d; changed(); }

    public double getValue() { return value; }

    public Axis getAxis() { return horizAxis; }

    public Axis getHorizAxis() { return horizAxis; }

    public Axis getVertAxis() { return vertAxis; }

    public void setGreenLineEndValue(double d) { greenEnd = d; changed(); }

    public void setRedLineStartValue(double d) { redStart = d; changed(); }

    public void setRedLineEndValue(double d) { redEnd = d; changed(); }

    private void scale() {
        horizAxis.setMinMax(minimum, maximum);
        vertAxis.setMinMax(minimum, maximum);
        changed();
    }

    /** Fraction 0..1 of the scale at which v stands, clamped. */
    double fraction(double v) {
        double span = maximum - minimum;
        double f = span == 0 ? 0 : (v - minimum) / span;
        return Math.max(0, Math.min(1, f));
    }

    /** Draws the gauge in the area; the value as text below it. */
    public void draw(Graphics2D g, Rectangle area) {
        int x = area.x + 20, w = area.width - 40, y = area.y + area.height / 2 - 10;
        g.setColor(java.awt.Color.lightGray);
        g.fillRect(x, y, w, 20);
        zone(g, minimum, greenEnd, java.awt.Color.green, x, y, w);
        zone(g, redStart, redEnd, java.awt.Color.red, x, y, w);
        g.setColor(color);
        g.fillRect(x, y + 6, (int) (w * fraction(value)), 8);
        g.setColor(java.awt.Color.black);
        g.drawRect(x, y, w, 20);
        valueText(g, area, y + 40);
    }

    private void zone(Graphics2D g, double from, double to, java.awt.Color c, int x, int y, int w) {
        if (Double.isNaN(from) || Double.isNaN(to)) return;
        g.setColor(c);
        int a = x + (int) (w * fraction(from)), b = x + (int) (w * fraction(to));
        g.fillRect(a, y, b - a, 4);
    }

    void valueText(Graphics2D g, Rectangle area, int y) {
        String s = horizAxis.getLabels().format(value);
        g.setColor(java.awt.Color.black);
        g.drawString(s, area.x + (area.width - g.getFontMetrics().stringWidth(s)) / 2, y);
    }
}
