/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.axis;

import com.steema.teechart.Chart;
import com.steema.teechart.drawing.ChartPen;

/**
 * One axis. While automatic it spans the values of the series drawn on it; setting a bound fixes
 * the range. Vertical custom axes stand at relativePosition percent of the plot width from the
 * left wall (negative: left of it).
 */
public class Axis {
    final boolean horizontal;
    final boolean otherSide;
    final Chart chart;
    boolean automatic = true;
    double minimum = 0;
    double maximum = 0;
    double increment = 0;
    double relativePosition = 0;
    /**
     * Minor ticks are stored but never drawn here, unlike TeeChart, which draws them between major
     * ticks.
     */
    int minorTickCount = 3;
    final ChartPen axisPen = new ChartPen();
    final Grid grid = new Grid();
    final AxisLabels labels = new AxisLabels();
    final AxisLabelsItems customLabels = new AxisLabelsItems();
    final Ticks minorTicks = new Ticks();

    public Axis(boolean horizontal, boolean otherSide, Chart chart) {
        this.horizontal = horizontal;
        this.otherSide = otherSide;
        this.chart = chart;
    }

    public ChartPen getAxisPen() { return axisPen; }

    public Grid getGrid() { return grid; }

    public AxisLabels getLabels() { return labels; }

    public AxisLabelsItems getCustomLabels() { return customLabels; }

    public Ticks getMinorTicks() { return minorTicks; }

    public void setMinorTickCount(int n) { minorTickCount = n; }

    public void setAutomatic(boolean b) { automatic = b; }

    public void setIncrement(double d) { increment = d; }

    public void setRelativePosition(double d) { relativePosition = d; }

    public double getRelativePosition() { return relativePosition; }

    public void setMinimum(double d) { fix(); minimum = d; }

    public void setMaximum(double d) { fix(); maximum = d; }

    public void setMinMax(double min, double max) { fix(); minimum = min; maximum = max; }

    public double getMinimum() { return automatic ? chart.dataRange(this)[0] : minimum; }

    public double getMaximum() { return automatic ? chart.dataRange(this)[1] : maximum; }

    private void fix() {
        if (automatic) {
            double[] r = chart.dataRange(this);
            minimum = r[0];
            maximum = r[1];
            automatic = false;
        }
    }

    public boolean isHorizontal() { return horizontal; }

    /** Pixel x of a value on a horizontal axis. */
    public int calcXPosValue(double v) {
        java.awt.Rectangle p = chart.getPlotBounds();
        return p.x + (int) Math.round((v - getMinimum()) / span() * p.width);
    }

    /** Pixel y of a value on a vertical axis. */
    public int calcYPosValue(double v) {
        java.awt.Rectangle p = chart.getPlotBounds();
        return p.y + p.height - (int) Math.round((v - getMinimum()) / span() * p.height);
    }

    private double span() {
        double s = getMaximum() - getMinimum();
        return s == 0 ? 1 : s;
    }

    /** Pixel position of the axis line: y for a horizontal axis, x for a vertical one. */
    public int getPosition() {
        java.awt.Rectangle p = chart.getPlotBounds();
        if (horizontal) return otherSide ? p.y : p.y + p.height;
        if (otherSide) return p.x + p.width;
        return p.x + (int) Math.round(relativePosition / 100.0 * p.width);
    }

    /** Width in pixels taken by the labels of a vertical axis. */
    public int getSizeLabels() {
        if (labels.customSize > 0) return labels.customSize;
        java.awt.FontMetrics fm = chart.getFontMetrics();
        int w = 0;
        for (String s : labelTexts()) w = Math.max(w, fm.stringWidth(s));
        return w;
    }

    /** Label values: the custom labels if any, else min to max by the increment. */
    public double[] labelValues() {
        if (!customLabels.items.isEmpty()) {
            double[] v = new double[customLabels.items.size()];
            for (int i = 0; i < v.length; i++) v[i] = customLabels.items.get(i).value;
            return v;
        }
        double min = getMinimum(), max = getMaximum();
        double step = increment > 0 ? increment : (max - min) / 10;
        if (step <= 0 || (max - min) / step > 200) step = (max - min) / 10;
        if (step <= 0) return new double[] { min };
        int n = (int) Math.floor((max - min) / step) + 1;
        double[] v = new double[n];
        for (int i = 0; i < n; i++) v[i] = min + i * step;
        return v;
    }

    public String[] labelTexts() {
        if (!customLabels.items.isEmpty()) {
            String[] t = new String[customLabels.items.size()];
            for (int i = 0; i < t.length; i++) t[i] = customLabels.items.get(i).text;
            return t;
        }
        double[] v = labelValues();
        String[] t = new String[v.length];
        for (int i = 0; i < v.length; i++) t[i] = labels.format(v[i]);
        return t;
    }
}
