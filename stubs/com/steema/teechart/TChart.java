/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart;

import com.steema.teechart.axis.Axes;
import com.steema.teechart.drawing.ChartPen;
import com.steema.teechart.drawing.IGraphics3D;
import com.steema.teechart.drawing.Point;
import com.steema.teechart.events.ChartDrawEvent;
import com.steema.teechart.events.ChartMotionListener;
import com.steema.teechart.events.ChartPaintListener;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Swing chart component: keeps the series values set on it and draws them plainly, then tells the
 * paint listeners, which may draw on getGraphics3D().
 */
public class TChart extends javax.swing.JPanel {
    private static final long serialVersionUID = 1L;
    final Chart chart = new Chart(this);
    final ArrayList<ChartPaintListener> paintListeners = new ArrayList<ChartPaintListener>();
    final AwtGraphics graphics = new AwtGraphics();

    public TChart() {
        setBackground(java.awt.Color.white);
    }

    public Chart getChart() { return chart; }

    public Axes getAxes() { return chart.axes; }

    public TextShape getHeader() { return chart.header; }

    public TextShape getLegend() { return chart.legend; }

    public Aspect getAspect() { return chart.aspect; }

    public Walls getWalls() { return chart.walls; }

    public Panel getPanel() { return chart.panel; }

    public Zoom getZoom() { return chart.zoom; }

    public void setClipPoints(boolean b) { chart.aspect.setClipPoints(b); }

    public void removeAllSeries() { chart.series.clear(); repaint(); }

    public void addChartPaintListener(ChartPaintListener l) { paintListeners.add(l); }

    public void addChartMotionListener(ChartMotionListener l) { chart.motionListeners.add(l); }

    /** Graphics of the paint under way; draws nothing outside a paint. */
    public IGraphics3D getGraphics3D() { return graphics; }

    @Override
    protected void paintComponent(Graphics g0) {
        super.paintComponent(g0);
        Graphics2D g = (Graphics2D) g0.create();
        try {
            chart.paint(g);
            graphics.g = g;
            ChartDrawEvent e = new ChartDrawEvent(this);
            for (ChartPaintListener l : new ArrayList<ChartPaintListener>(paintListeners)) l.chartPainted(e);
        } finally {
            graphics.g = null;
            g.dispose();
        }
    }

    static class AwtGraphics implements IGraphics3D {
        final ChartPen pen = new ChartPen();
        Graphics2D g;
        Point at = new Point(0, 0);

        public ChartPen getPen() { return pen; }

        public void moveTo(Point p) { at = p; }

        public void lineTo(Point p) {
            if (g != null) {
                g.setColor(pen.getColor());
                g.setStroke(new java.awt.BasicStroke(pen.getWidth()));
                g.drawLine(at.x, at.y, p.x, p.y);
            }
            at = p;
        }
    }
}
