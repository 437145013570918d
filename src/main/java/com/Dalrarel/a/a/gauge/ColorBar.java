/*
 * Paints a panel as a stacked bar of coloured segments with a marker drawn over it. Orientation 0
 * lays the bar out horizontally and any other value vertically. The setters store or copy their
 * inputs and request a repaint. paint then reads all of them, working inside the border insets,
 * which it recomputes on every call. Segment sizes are percentages of the bar length laid end to
 * end, and the marker sits at the value's fraction of the minimum–maximum range.
 */
package com.Dalrarel.a.a.gauge;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.Border;

public class ColorBar extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * While this is null, paint returns right after super.paint and draws neither segments nor
     * marker.
     */
    private Color[] segmentColors = null;
    private Color markerColor = null;
    /**
     * Percent of the bar length for each segment, matched to segmentColors by index; a colour with
     * no matching value gets 0 and so no width.
     */
    private int[] segmentValues = null;
    private int orientation;
    private double minimum;
    private double maximum;
    private double value;
    /**
     * Marker thickness as a percent of the bar length, centred on the value position.
     */
    private double markerWidth;
    Insets insets;

    public void setSegmentColors(Color[] colors) {
        // The elements are copied, so later changes to the caller's array do not alter the bar.
        this.segmentColors = new Color[colors.length];
        for (int i = 0; i < colors.length; ++i) {
            this.segmentColors[i] = colors[i];
        }
        this.repaint();
    }

    public void setSegmentValues(int[] values) {
        // A null argument clears the values and returns without calling repaint.
        if (values == null) {
            this.segmentValues = null;
            return;
        }
        this.segmentValues = new int[values.length];
        for (int i = 0; i < values.length; ++i) {
            this.segmentValues[i] = values[i];
        }
        this.repaint();
    }

    public void setMarkerColor(Color color) {
        this.markerColor = color;
        this.repaint();
    }

    public void setOrientation(int ori) {
        this.orientation = ori;
        this.repaint();
    }

    public void setValue(double value) {
        this.value = value;
        this.repaint();
    }

    public void setMinimum(double min) {
        this.minimum = min;
        this.repaint();
    }

    public void setMaximum(double max) {
        this.maximum = max;
        this.repaint();
    }

    public void setMarkerWidth(double width) {
        this.markerWidth = width;
        this.repaint();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Border border = this.getBorder();
        this.insets = border != null ? border.getBorderInsets(this) : null;
        int l = this.insets != null ? this.insets.left : 0;
        int t = this.insets != null ? this.insets.top : 0;
        int w = this.getWidth() - (this.insets != null ? this.insets.left : 0) - (this.insets != null ? this.insets.right : 0);
        int h = this.getHeight() - (this.insets != null ? this.insets.top : 0) - (this.insets != null ? this.insets.bottom : 0);
        int percent = 0;
        double mark = 0.0;
        double start = 0.0;
        double length = 0.0;
        // Horizontal bars fill from the left, vertical bars from the top of a 100 % scale downwards
        double trailer = this.orientation == 0 ? 0.0 : 100.0;
        if (this.segmentColors == null) {
            return;
        }
        // Horizontal example: w 200 and values {30, 50} give the first segment x = l and width 60,
        // and trailer becomes 30; the second segment gets x = l + 60 and width 100.
        for (int section = 0; section < this.segmentColors.length; ++section) {
            // When segmentValues is null, percent keeps its initial 0 for every segment, so every
            // width is zero.
            if (this.segmentValues != null) {
                if (section < this.segmentValues.length) {
                    percent = this.segmentValues[section];
                } else {
                    percent = 0;
                }
            }
            g.setColor(this.segmentColors[section]);
            if (this.orientation == 0) {
                g.fillRect((int)((double)l + (double)w * (trailer / 100.0)), t, (int)((double)w * ((double)percent / 100.0)), h);
                trailer += (double)percent;
                continue;
            }
            // Vertically, trailer counts down from 100, so the first segment sits at the bottom;
            // with h 100 and values {30, 50}, the first starts at t + 70 and is 30 high, the
            // second starts at t + 20 and is 50 high.
            g.fillRect(l, t + (int)((double)h * ((trailer - (double)percent) / 100.0)), w, (int)((double)h * ((double)percent / 100.0)));
            trailer -= (double)percent;
        }
        g.setColor(this.markerColor);
        // Fraction of the range, e.g. min 0, max 100 and value 25 give 0.25.
        double position = (this.value - this.minimum) / (this.maximum - this.minimum);
        if (this.orientation == 0) {
            // E.g. markerWidth 4 on w 200 gives 8 pixels; with position 0.25 the marker starts at
            // l + 46 and is 8 wide.
            double adjusted = this.markerWidth / 100.0 * (double)w;
            int x = (int)((int)((double)l + (double)w * position) - adjusted / 2.0);
            g.fillRect((int)((double)l + (double)w * position - adjusted / 2.0), t, (int)adjusted, h);
        } else {
            double adjusted = this.markerWidth / 100.0 * (double)h;
            // 1 - position puts larger values higher up, and the marker is centred on that y.
            g.fillRect(l, (int)((int)((double)t + (double)h * (1.0 - position)) - adjusted / 2.0), w, (int)adjusted);
        }
    }
}
