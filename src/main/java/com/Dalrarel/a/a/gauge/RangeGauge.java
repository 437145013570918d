/*
 * Draws a horizontal gauge made of a framed bar that fills from the left in proportion to the
 * current value and a tick scale beneath it with numeric or text captions. When range tracking is
 * on, it also draws two markers at the lowest and highest values seen since the last reset. Each
 * paint first recomputes the frame corners, tick span and font metrics from the current size,
 * border and margins, then draws track, scale and bar in that order. Most setters store a value
 * and repaint unless the context's layoutInfo.updatesSuspended flag is set, and the range setters
 * keep maximum above minimum.
 */
package com.Dalrarel.a.a.gauge;

import com.Dalrarel.app.component.LayoutPanelBase;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.settings.ValueFormatter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class RangeGauge extends JPanel implements ScreenConstants {
    private static final long serialVersionUID = 1L;
    /**
     * Pixel margins between the component edges and the bar frame; bottomMargin also leaves the
     * room for ticks and captions.
     */
    private int topMargin = 20;
    private int leftMargin = 40;
    private int rightMargin = 40;
    private int bottomMargin = 50;
    private int tickCount = 5;
    /**
     * Serves both as the frame line thickness passed to the line drawers and as the gap between
     * the frame and the bar fill.
     */
    private int barInset = 2;
    private int tickHeight = 7;
    /**
     * Half the drawn marker width; setMarkerWidth sets this field.
     */
    private int markerHalfWidth = 3;
    /**
     * Frame corners in drawing order: top-left, bottom-left, bottom-right, top-right, then
     * top-left again so paintTrack can walk closed pairs.
     */
    private Point[] corners = new Point[5];
    private double minimum = 0.0;
    /**
     * With tickCount 5, the default scale reads 0.0, 5.0, 10.0, 15.0, 20.0 and 25.0.
     */
    private double maximum = 25.0;
    private double value = 0.0;
    private double lowerMarker = 0.0;
    private double upperMarker = 0.0;
    private int width = 0;
    private int height = 0;
    /**
     * Pixel width of the bar interior, shared by the tick positions and equal to the span toPixel
     * maps onto.
     */
    private int tickSpan = 0;
    /**
     * False until the first setValue after enabling or resetting; markers are drawn only when this
     * and rangeEnabled are both true.
     */
    private boolean rangeSet = false;
    private boolean rangeEnabled = false;
    private String[] labels = null;
    public ValueFormatter model = null;
    /**
     * Applied with String.format to each tick's value when no label covers that tick.
     */
    public String format = "%1.1f";
    private Color background = Color.white;
    private Color trackColor = Color.lightGray;
    private Color textColor = Color.black;
    private Color tickColor = Color.black;
    private Color barColor = Color.green;
    private Color markerColor = Color.blue;
    private Color alertColor = Color.red;
    private Font font = new JLabel().getFont();
    private FontMetrics fontMetrics = null;
    private Insets insets = null;
    private LayoutPanelBase context;

    public RangeGauge(LayoutPanelBase context) {
        this.context = context;
        // The points are allocated once here and then updated in place by updateLayout on every
        // paint.
        for (int i = 0; i < 5; i++) {
            this.corners[i] = new Point();
        }
    }

    /**
     * Switches to label mode: the range becomes 0..n-1 with one tick per gap, and setRange,
     * setMinimum and setMaximum then leave the range alone. An array of one label gives a zero
     * span and a single tick.
     */
    public void setLabels(String[] labels) {
        // Also resets value to 0; an empty array gives maximum -1 and tickCount -1, so no ticks or
        // captions are drawn.
        this.labels = labels;
        this.value = 0.0;
        this.minimum = 0.0;
        this.maximum = (double)(labels.length - 1);
        this.tickCount = labels.length - 1;
    }

    public void setRange(double min,
                         double max) {
        if (this.labels == null) {
            this.minimum = min;
            this.maximum = max;
            // Keeps the span positive, e.g. setRange(5, 5) becomes 5..6.
            if (this.maximum <= this.minimum) {
                this.maximum = this.minimum + 1.0;
            }
            // A new range restarts the value at its minimum; setMinimum and setMaximum leave value
            // alone, so it is not re-clamped until the next setValue.
            this.value = this.minimum;
        }
        // While updates are suspended the new range is stored but shows only at the next repaint.
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setMinimum(double min) {
        if (this.labels == null) {
            this.minimum = min;
            if (this.maximum <= this.minimum) {
                this.maximum = this.minimum + 1.0;
            }
        }
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setMaximum(double max) {
        if (this.labels == null) {
            this.maximum = max;
            if (this.maximum <= this.minimum) {
                this.maximum = this.minimum + 1.0;
            }
        }
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // updateLayout must run first, because paintContent reads the corners, tickSpan, width and
        // fontMetrics it sets.
        this.updateLayout(g);
        this.paintContent(g);
    }

    public JComponent asComponent() {
        return this;
    }

    private void paintContent(Graphics g) {
        // A zero-width component draws nothing after super.paint.
        if (this.width == 0) {
            return;
        }
        // The bar is painted last so it lies over the track's background fill.
        this.paintTrack(g);
        this.paintScale(g);
        this.paintBar(g);
    }

    private int toPixel(double value) {
        // Linear map from value to pixels across the bar interior; e.g. width 300, the default
        // margins and no border give corners at 40 and 260, a span of 216, so 12.5 on 0..25 maps
        // to 108.
        return (int)((value - this.minimum) * (double)(this.corners[3].x - this.corners[0].x - 2 * this.barInset) / (this.maximum - this.minimum));
    }

    private void paintBar(Graphics g) {
        int bw = this.toPixel(this.value);
        g.setColor(this.barColor);
        g.fillRect(this.corners[0].x + this.barInset, this.corners[0].y + this.barInset, bw, this.corners[1].y - this.corners[0].y - 2 * this.barInset);
    }

    private void paintScale(Graphics g) {
        // The tick bottoms sit 1.5 tick heights below the bar frame; with tickHeight 7 the integer
        // result is 10 pixels.
        int ty = this.corners[1].y + 3 * this.tickHeight / 2;
        if (this.rangeEnabled && this.rangeSet) {
            g.setColor(this.markerColor);
            int x = this.toPixel(this.lowerMarker);
            // The lower marker extends left of its value position and the upper marker right of
            // it, both from the tick line down to barInset above the bottom edge.
            g.fillRect(this.corners[0].x + this.barInset + x - 2 * this.markerHalfWidth, ty, 2 * this.markerHalfWidth, this.height - ty - this.barInset);
            g.setColor(this.alertColor);
            x = this.toPixel(this.upperMarker);
            g.fillRect(this.corners[0].x + this.barInset + x, ty, 2 * this.markerHalfWidth, this.height - ty - this.barInset);
        }
        g.setColor(this.tickColor);
        for (int i = 0; i <= this.tickCount; ++i) {
            // Ticks are spread evenly over tickSpan; a tickCount of zero draws the single tick at
            // the left end.
            int tx = this.corners[0].x + this.barInset + i * this.tickSpan / Math.max(this.tickCount, 1);
            // Ticks use barInset as their line thickness, the same as the frame.
            this.drawVerticalTick(g, this.barInset, tx, ty - this.tickHeight, tx, ty);
        }
        g.setFont(this.font);
        g.setColor(this.textColor);
        // About the ascent, used to turn a vertically centred text box into a baseline position.
        int vOffset = this.fontMetrics.getHeight() * 8 / 10;
        for (int i2 = 0; i2 <= this.tickCount; ++i2) {
            int tx = this.corners[0].x + this.barInset + i2 * this.tickSpan / Math.max(this.tickCount, 1);
            // A caption comes from labels while the index is in range and otherwise from the
            // tick's value; e.g. 0..25 with 5 ticks gives 25 × i / 5 for tick i.
            String caption = this.labels != null && i2 < this.labels.length ? this.labels[i2] : String.format(this.format, this.minimum + (this.maximum - this.minimum) * (double)i2 / (double)Math.max(this.tickCount, 1));
            // Each caption is centred under its tick and centred vertically between the ticks and
            // the bottom edge.
            g.drawString(caption, tx - this.fontMetrics.stringWidth(caption) / 2, ty + (this.height - ty - this.fontMetrics.getHeight()) / 2 + vOffset);
        }
    }

    private void paintTrack(Graphics g) {
        g.setColor(this.trackColor);
        // The track colour fills the area inside the border, or the whole component when there is
        // no border.
        if (this.insets != null) {
            g.fillRect(this.insets.left, this.insets.top, this.width - this.insets.left - this.insets.right, this.height - this.insets.top - this.insets.bottom);
        } else {
            g.fillRect(0, 0, this.width, this.height);
        }
        g.setColor(this.background);
        g.fillRect(this.corners[0].x + this.barInset, this.corners[0].y + this.barInset, this.corners[2].x - this.corners[0].x - 2 * this.barInset, this.corners[2].y - this.corners[0].y - 2 * this.barInset);
        g.setColor(this.tickColor);
        // i 0 draws the left side and the bottom, and i 2 draws the right side and the top, using
        // the closing corner 4.
        for (int i = 0; i < 4; i += 2) {
            this.drawVerticalTick(g, this.barInset, this.corners[i].x, this.corners[i].y, this.corners[i + 1].x, this.corners[i + 1].y);
            this.drawHorizontalTick(g, this.barInset, this.corners[i + 1].x, this.corners[i + 1].y, this.corners[i + 2].x, this.corners[i + 2].y);
        }
    }

    public double getValue() {
        return this.value;
    }

    public void setValue(double v) {
        // Clamped into [minimum, maximum], e.g. 30 on 0..25 becomes 25.
        this.value = v;
        if (this.value < this.minimum) {
            this.value = this.minimum;
        }
        if (this.value > this.maximum) {
            this.value = this.maximum;
        }
        if (this.rangeEnabled) {
            // The first value after enabling or reset seeds both markers, and later values only
            // widen them, e.g. 10, 4, 12 give lower 4 and upper 12.
            if (!this.rangeSet) {
                this.rangeSet = true;
                this.lowerMarker = this.value;
                this.upperMarker = this.value;
            } else {
                if (this.value < this.lowerMarker) {
                    this.lowerMarker = this.value;
                }
                if (this.value > this.upperMarker) {
                    this.upperMarker = this.value;
                }
            }
        }
        // Unlike the other setters, this repaints even while updates are suspended.
        this.repaint();
    }

    private void updateLayout(Graphics g) {
        Border border = this.getBorder();
        this.insets = border != null ? border.getBorderInsets(this) : null;
        this.width = this.getWidth();
        this.height = this.getHeight();
        this.corners[0].x = this.leftMargin;
        // The top and right edges include the border insets; the left edge is leftMargin alone,
        // and the bottom edge is the height minus bottomMargin.
        this.corners[0].y = this.topMargin + (this.insets != null ? this.insets.top : 0);
        this.corners[1].x = this.corners[0].x;
        this.corners[1].y = this.height - this.bottomMargin;
        this.corners[2].x = this.width - this.rightMargin - (this.insets != null ? this.insets.right : 0);
        this.corners[2].y = this.corners[1].y;
        this.corners[3].x = this.corners[2].x;
        this.corners[3].y = this.corners[0].y;
        this.corners[4].x = this.corners[0].x;
        this.corners[4].y = this.corners[0].y;
        // corners[2].x equals the corners[3].x used in toPixel, so the ticks and the bar fill
        // share one scale.
        this.tickSpan = this.corners[2].x - this.corners[0].x - 2 * this.barInset;
        this.fontMetrics = g.getFontMetrics(this.font);
    }

    private void drawVerticalTick(Graphics g,
                                  int bw,
                                  int x1,
                                  int y1,
                                  int x2,
                                  int y2) {
        // Draws 2 × bw − 1 parallel lines centred on the given one, e.g. bw 2 gives offsets −1, 0
        // and 1; a bw of 0 or less draws nothing.
        for (int line = -bw + 1; line < bw; ++line) {
            g.drawLine(x1 + line, y1, x2 + line, y2);
        }
    }

    private void drawHorizontalTick(Graphics g,
                                    int bw,
                                    int x1,
                                    int y1,
                                    int x2,
                                    int y2) {
        for (int line = -bw + 1; line < bw; ++line) {
            // Same thickening as drawVerticalTick, offset vertically for horizontal lines.
            g.drawLine(x1, y1 + line, x2, y2 + line);
        }
    }

    public void reset(boolean promote) {
        // Clearing rangeSet makes the next setValue seed both markers again.
        this.value = this.minimum;
        this.rangeSet = false;
        if (promote && this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setPanelColor(Color color) {
        this.background = color;
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setTrackColor(Color color) {
        this.trackColor = color;
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setLabelStyle(Font font,
                              Color color) {
        this.font = font;
        this.textColor = color;
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setTickColor(Color color) {
        this.tickColor = color;
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setBarColor(Color color) {
        this.barColor = color;
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setMarkerColor(Color color) {
        this.markerColor = color;
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setAlertColor(Color color) {
        this.alertColor = color;
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setTopMargin(int value) {
        this.topMargin = value;
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setLeftMargin(int value) {
        this.leftMargin = value;
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setRightMargin(int value) {
        this.rightMargin = value;
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setBottomMargin(int value) {
        this.bottomMargin = value;
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setTickCount(int value) {
        this.tickCount = value;
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setBarInset(int value) {
        this.barInset = value;
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setTickHeight(int value) {
        this.tickHeight = value;
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setMarkerWidth(int value) {
        // The argument is half the drawn width, so markers are 2 × value pixels wide.
        this.markerHalfWidth = value;
        if (!this.context.layoutInfo.updatesSuspended) {
            this.repaint();
        }
    }

    public void setRangeEnabled(int value) {
        // Any positive value enables tracking; no repaint follows and the existing markers are
        // kept, while paintScale hides them whenever tracking is off.
        this.rangeEnabled = value > 0;
    }
}
