/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.styles;

import com.steema.teechart.Chart;
import com.steema.teechart.axis.Axis;
import com.steema.teechart.drawing.ChartPen;
import com.steema.teechart.drawing.Color;

import java.awt.Graphics2D;

/** A series of (x, y) values on a chart, drawn as a line; made with its chart, it joins it. */
public class Series {
    final Chart chart;
    final ValueList xValues = new ValueList();
    final ValueList yValues = new ValueList();
    final ChartPen linePen = new ChartPen();
    Color color = Color.blue;
    Axis customVertAxis = null;

    public Series(Chart chart) {
        this.chart = chart;
        if (chart != null) chart.addSeries(this);
    }

    public void add(double x, double y) {
        xValues.add(x);
        yValues.add(y);
        changed();
    }

    public void clear() {
        xValues.count = 0;
        yValues.count = 0;
        changed();
    }

    void changed() { if (chart != null) chart.invalidate(); }
    public void repaint() { changed(); }

    public int getCount() { return xValues.count; }

    public double getX(int i) { return xValues.values[i]; }

    public double getY(int i) { return yValues.values[i]; }

    public ValueList getXValues() { return xValues; }

    public ChartPen getLinePen() { return linePen; }

    public void setColor(Color c) { color = c; changed(); }

    public Color getColor() { return color; }

    public void setCustomVertAxis(Axis a) { customVertAxis = a; }

    public Axis getCustomVertAxis() { return customVertAxis; }

    /** Draws the values as a polyline in the series colour. */
    public void draw(Graphics2D g, Axis horiz, Axis vert) {
        g.setColor(color);
        g.setStroke(new java.awt.BasicStroke(linePen.getWidth()));
        for (int i = 1; i < getCount(); i++)
            g.drawLine(horiz.calcXPosValue(getX(i - 1)), vert.calcYPosValue(getY(i - 1)),
                    horiz.calcXPosValue(getX(i)), vert.calcYPosValue(getY(i)));
    }
}
