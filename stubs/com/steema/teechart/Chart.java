/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart;

import com.steema.teechart.axis.Axes;
import com.steema.teechart.axis.Axis;
import com.steema.teechart.events.ChartEvent;
import com.steema.teechart.events.ChartMotionListener;
import com.steema.teechart.styles.Gauges;
import com.steema.teechart.styles.Series;

import java.awt.Graphics2D;
import java.util.ArrayList;

/** The chart model behind a TChart: series, axes, walls, and the plain drawing of them. */
public class Chart {
    final TChart owner;
    final ArrayList<Series> series = new ArrayList<Series>();
    final Axes axes = new Axes(this);
    final Panel panel = new Panel();
    final Walls walls = new Walls();
    final Aspect aspect = new Aspect();
    final TextShape header = new TextShape();
    final TextShape legend = new TextShape();
    final Zoom zoom = new Zoom(this);
    final ArrayList<ChartMotionListener> motionListeners = new ArrayList<ChartMotionListener>();

    Chart(TChart owner) { this.owner = owner; }

    public void setChartBounds(Rectangle r) { owner.setBounds(r.x, r.y, r.width, r.height); }

    public Panel getPanel() { return panel; }

    public Axes getAxes() { return axes; }

    public void addSeries(Series s) { series.add(s); }

    public void invalidate() { owner.repaint(); }

    public java.awt.FontMetrics getFontMetrics() { return owner.getFontMetrics(owner.getFont()); }

    /** Vertical axis a series is drawn on: its custom axis, else the left axis. */
    public Axis vertAxisOf(Series s) { return s.getCustomVertAxis() != null ? s.getCustomVertAxis() : axes.getLeft(); }

    /** {min, max} of the values drawn on the axis; {0, 0} when there are none. */
    public double[] dataRange(Axis axis) {
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        for (Series s : series) {
            if (s instanceof Gauges) continue;
            if (!axis.isHorizontal() && vertAxisOf(s) != axis) continue;
            for (int i = 0; i < s.getCount(); i++) {
                double v = axis.isHorizontal() ? s.getX(i) : s.getY(i);
                if (v < min) min = v;
                if (v > max) max = v;
            }
        }
        return min > max ? new double[] { 0, 0 } : new double[] { min, max };
    }

    /** Plot area in pixels: the component less the left margin, labels and a border. */
    public java.awt.Rectangle getPlotBounds() {
        int w = owner.getWidth(), h = owner.getHeight();
        int left = (int) (w * panel.marginLeft / 100.0) + axes.getLeft().getSizeLabels() + 8;
        int bottom = getFontMetrics().getHeight() + 10;
        return new java.awt.Rectangle(left, 10, Math.max(1, w - left - 10), Math.max(1, h - 10 - bottom));
    }

    void fireZoomed() {
        ChartEvent e = new ChartEvent(owner);
        for (ChartMotionListener l : new ArrayList<ChartMotionListener>(motionListeners)) l.zoomed(e);
        owner.repaint();
    }

    void fireUnzoomed() {
        ChartEvent e = new ChartEvent(owner);
        for (ChartMotionListener l : new ArrayList<ChartMotionListener>(motionListeners)) l.unzoomed(e);
        owner.repaint();
    }

    /**
     * Always draws flat, with no header or legend, whatever the aspect and TextShape settings say,
     * unlike TeeChart, which draws them when enabled.
     */
    void paint(Graphics2D g) {
        int w = owner.getWidth(), h = owner.getHeight();
        if (aspect.smoothing) g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        panel.getGradient().fill(g, 0, 0, w, h, owner.getBackground());
        boolean gauges = false;
        for (Series s : series) if (s instanceof Gauges) { ((Gauges) s).draw(g, new java.awt.Rectangle(0, 0, w, h)); gauges = true; }
        if (gauges) return;
        java.awt.Rectangle p = getPlotBounds();
        if (walls.back.transparency < 100) { g.setColor(walls.back.color); g.fill(p); }
        ArrayList<Axis> vertical = new ArrayList<Axis>();
        vertical.add(axes.getLeft());
        for (int i = 0; i < axes.getCustom().size(); i++) vertical.add(axes.getCustom().getAxis(i));
        java.awt.FontMetrics fm = g.getFontMetrics();
        Axis bottom = axes.getBottom();
        double[] bv = bottom.labelValues();
        String[] bt = bottom.labelTexts();
        for (int i = 0; i < bv.length; i++) {
            int x = bottom.calcXPosValue(bv[i]);
            if (bottom.getGrid().getVisible()) { g.setColor(java.awt.Color.lightGray); g.drawLine(x, p.y, x, p.y + p.height); }
            g.setColor(bottom.getLabels().getFont().getColor());
            g.drawString(bt[i], x - fm.stringWidth(bt[i]) / 2, p.y + p.height + fm.getAscent() + 4);
        }
        for (Axis a : vertical) {
            double[] v = a.labelValues();
            String[] t = a.labelTexts();
            int x = a.getPosition();
            for (int i = 0; i < v.length; i++) {
                int y = a.calcYPosValue(v[i]);
                if (a.getGrid().getVisible()) { g.setColor(java.awt.Color.lightGray); g.drawLine(p.x, y, p.x + p.width, y); }
                g.setColor(a.getLabels().getFont().getColor());
                g.drawString(t[i], x - fm.stringWidth(t[i]) - 4, y + fm.getAscent() / 2);
            }
            g.setColor(a.getAxisPen().getColor());
            g.drawLine(x, p.y, x, p.y + p.height);
        }
        g.setColor(bottom.getAxisPen().getColor());
        g.drawLine(p.x, p.y + p.height, p.x + p.width, p.y + p.height);
        java.awt.Shape clip = g.getClip();
        if (aspect.clipPoints) g.clip(p);
        for (Series s : series) s.draw(g, bottom, vertAxisOf(s));
        g.setClip(clip);
    }
}
