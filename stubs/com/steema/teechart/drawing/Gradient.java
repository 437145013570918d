/*
 * Small stand-in for the TeeChart for Java charting library (com.steema.teechart), written from
 * the callers in this project only; it is not that library.
 */
package com.steema.teechart.drawing;

/** Two-colour gradient fill of a chart part. */
public class Gradient {
    Color startColor = Color.white;
    Color endColor = Color.white;
    boolean visible = false;

    public void setStartColor(Color c) { startColor = c; }

    public void setEndColor(Color c) { endColor = c; }

    public void setVisible(boolean b) { visible = b; }

    /** Paints the area with the gradient when visible, else with the fallback colour if any. */
    public void fill(java.awt.Graphics2D g, int x, int y, int w, int h, java.awt.Color fallback) {
        if (visible) g.setPaint(new java.awt.GradientPaint(x, y, startColor, x, y + h, endColor));
        else if (fallback != null) g.setColor(fallback);
        else return;
        g.fillRect(x, y, w, h);
    }
}
