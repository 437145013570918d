/*
 * Plots a line series of PlotPoint samples over an x and y range that commands can pan, zoom or
 * fit to the data. Samples arrive through addSamples into a linked list guarded by a read/write
 * lock; drawSeries reads it, while trimming, clearing and the fit command write it. Each paint
 * first runs computeLayout, which derives the plot corners, sizes and font metrics from the
 * current size, margins and border, then drawContent paints background, grid, series, x-axis band,
 * labels and marker in that order, so later layers cover earlier ones. Sample x values are drawn
 * relative to an offset (the oldest kept sample in horizontal mode, the newest otherwise), so the
 * x range acts as a window relative to that sample. Setting string labels fixes the y range to the
 * label indices and stops y pans, zooms and fits.
 */
package com.Dalrarel.a.a.gauge;

import com.Dalrarel.app.component.LayoutPanelBase;
import com.Dalrarel.app.component.ValueTable;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.ValueFormatter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class PlotPanel extends JPanel implements ValueTable {

	private static final long serialVersionUID = 1L;
	/**
	 * Each pan or zoom step is the current span divided by this; 10 moves by a tenth of the range.
	 */
	public double zoomDivisor = 10.0;

	public static final int ORIENTATION_VERTICAL = 0, ORIENTATION_HORIZONTAL = 1;
	public int orientation = 0;

	private Point corners[] = new Point[5]; // plot area corners: top-left, bottom-left, bottom-right, top-right, top-left
	public int width = 0, height = 0; // total area
	public int plotWidth, plotHeight; // plot area

	/**
	 * Margins are percentages of the component size, turned into pixels in computeLayout.
	 */
	public int topMarginPercent = 0;
	public int leftMarginPercent = 20;
	public int bottomMarginPercent = 14;
	public int rightMarginPercent = 0;

	public int lineWidth = 2;
	public int xDivisions = 4;
	public int xMinorDivisions = 0;
	public int yDivisions = 4;
	public int yMinorDivisions = 1;
	/**
	 * Length of the x ticks below the plot as a percent of the height; also sets minorGridOffset.
	 */
	public int dropPercent = 0;
	/**
	 * Length of the y ticks left of the plot as a percent of the width.
	 */
	public int yAxisOffsetPercent = 0;
	/**
	 * markerSize is the width passed to drawThickLine for series and marker lines (2 gives 3
	 * pixels); markerRadius is the half-height of the tick drawn at each point when highlighting
	 * is on.
	 */
	public int markerSize = 2;
	public int markerRadius = 5;

	public double xMin = 0.0, xMax = 25.0;
	public double yMin = 0.0, yMax = 1.0;

	/**
	 * y values of the two horizontal cursor lines drawn while showCursor is true.
	 */
	public double cursorLow = 0.0;
	public double cursorHigh = 0.0;
	public boolean showCursor = false;

	/**
	 * When set, the y axis shows these strings instead of numbers, and y pans, zooms and fits
	 * leave the y range alone.
	 */
	private String labels[] = null;
	public ValueFormatter formatter = null;
	public String xLabelFormat = "%6.1f";
	public String yLabelFormat = "%6.1f";

	private Color plotColor = Color.white;
	private Color marginColor = Color.lightGray;
	private Color labelColor = Color.black;
	private Color gridColor = Color.black;
	private Color seriesColor = Color.red;
	private Color cursorColor = Color.red;
	private Font labelFont = new JLabel().getFont();
	private FontMetrics fontMetrics = null;
	/**
	 * lastAdded is the newest sample; baseSample is the oldest one left after trimming.
	 */
	private PlotPoint lastAdded = null;
	private PlotPoint baseSample = null;
	private Insets borderInsets = null;
	private boolean autoScale = false;
	Graphics currentGraphics = null;

	public int reservedTop = 0;
	/**
	 * Gap between the y labels and the plot edge as a percent of the width, via yLabelWidth.
	 */
	public int labelAreaPercent = 1;
	public int reservedBottom = 6;
	/**
	 * Negative hides the marker; the value is an x coordinate used without the sample offset.
	 */
	private double markerPosition = -1.0;

	private LinkedList<PlotPoint> samples = new LinkedList<PlotPoint>();
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private int minorGridOffset;
	private int yAxisTickOffset;
	private int yLabelWidth;
	private LayoutPanelBase context;

	public int reservedLeft = 0;

	public PlotPanel(int o, LayoutPanelBase context) {
		orientation = o;
		this.context = context;
		// computeLayout writes into these points in place, so they must exist before the first
		// paint.
		for (int i = 0; i < 5; i++)
			corners[i] = new Point();
	}

	/**
	 * Only type 0 events act; their value is truncated to an int command code.
	 */
	public void handleEvent(ComponentEvent2 e) {
		int i;
		if (e.type == 0) {
			i = (int) e.value;
			applyCommand(i);
		}
	}

	// Pans, zooms or auto-fits the view for the command codes 740 to 755.
	private void applyCommand(int c) {
		double a, b;

		// Steps are one zoomDivisor-th of each span; a y range 0 to 1 with divisor 10 gives a =
		// 0.1.
		a = (yMax - yMin) / zoomDivisor;
		b = (xMax - xMin) / zoomDivisor;
		// 740 and 741 shift the y window by -a and +a, 742 and 743 shift x by +b and -b; y shifts
		// are skipped while labels are set.
		if (c == 740) {
			if (labels == null) {
				yMax -= a;
				yMin -= a;
			}
		} else if (c == 741) {
			if (labels == null) {
				yMax += a;
				yMin += a;
			}
		} else if (c == 742) {
			xMax += b;
			xMin += b;
		} else if (c == 743) {
			xMax -= b;
			xMin -= b;
		} else if (c == 744) {
			applyCommand(742);
			applyCommand(740);
		} else if (c == 745) {
			applyCommand(743);
			applyCommand(740);
		} else if (c == 746) {
			applyCommand(742);
			applyCommand(741);
		} else if (c == 747) {
			applyCommand(743);
			applyCommand(741);
		} else if (c == 748) {
			if (labels == null) {
				yMax += a;
				yMin -= a;
			}
		} else if (c == 749) {
			if (labels == null) {
				yMax -= a;
				yMin += a;
			}
		} else if (c == 750) {
			xMax += b;
			xMin -= b;
		} else if (c == 751) {
			xMax -= b;
			xMin += b;
		} else if (c == 754) {
			if (orientation == ORIENTATION_HORIZONTAL)
				xMax += b;
			else
				xMin -= b;
		} else if (c == 755) {
			if (orientation == ORIENTATION_HORIZONTAL)
				xMax -= b;
			else
				xMin += b;
		} else if (c == 753) {
			lock.writeLock().lock();
			PlotPoint fp = samples.peekFirst();
			if (fp != null) {
				xMin = fp.x;
				if (labels == null)
					yMin = fp.y;
			}
			PlotPoint lp = samples.peekLast();
			if (lp != null) {
				xMax = lp.x;
				if (labels == null)
					yMax = lp.y;
			}
			// Equal ends are pulled apart because toPixelY divides by yMax - yMin.
			if (yMax == yMin) {
				yMax += 1.0;
				yMin -= 1.0;
			}
			// Horizontal mode turns the window into 0 to span, matching drawing relative to the
			// oldest sample; otherwise it becomes -span to 0, relative to the newest. First x 3
			// and last x 8 give 0 to 5 or -5 to 0.
			if (orientation == ORIENTATION_HORIZONTAL) {
				xMax -= xMin;
				xMin = 0.0;
				if (xMax == xMin)
					xMax += 1.0;
			} else {
				xMin = xMin - xMax;
				xMax = 0.0;
				if (xMax == xMin)
					xMin -= 1.0;
			}
			lock.writeLock().unlock();
		}
	}

	/**
	 * Fixes y to 0 through n-1 with one division per gap, so label k sits at y = k; at least two
	 * labels are needed because yDivisions is used as a divisor.
	 */
	public void setLabels(String labels[]) {
		this.labels = labels;
		yMin = 0.0;
		yMax = labels.length - 1;
		yDivisions = labels.length - 1;
	}

	/**
	 * Scans all samples for the lowest and highest y and pads each by 1.0, so ys 2, 5 and 3 give 1
	 * to 6; no samples give -1 to 1.
	 */
	private void fitToData() {
		int i;
		double min = 0.0, max = 0.0;
		PlotPoint sm;

		if (samples.size() > 0) {
			min = samples.get(0).y;
			max = min;
		}
		for (i = 0; i < samples.size(); i++) {
			sm = samples.get(i);
			if (sm.y < min)
				min = sm.y;
			if (sm.y > max)
				max = sm.y;
		}
		if (labels == null) {
			yMin = min - 1.0;
			yMax = max + 1.0;
		}
		repaint();
	}

	public boolean isAutoScale() {
		return autoScale;
	}

	/**
	 * Turning auto-scale on fits the range at once; later addSamples calls only widen it.
	 */
	public void setAutoScale(boolean s) {
		autoScale = s;
		if (autoScale == false)
			return;
		fitToData();
	}

	/**
	 * x is always taken; y only without labels and without auto-scale, so an auto-fitted y range
	 * is kept.
	 */
	public void setRange(double xlo, double xhi, double ylo, double yhi, boolean draw) {
		xMin = xlo;
		xMax = xhi;
		if (labels == null && autoScale == false) {
			yMin = ylo;
			yMax = yhi;
		}
		if (draw)
			repaint();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		currentGraphics = g;
		// Layout is recomputed on every paint so resizing, border and font changes take effect.
		computeLayout(g);
		drawContent(g);
	}

	/**
	 * Same drawing as paint without super.paint, onto whatever Graphics is passed.
	 */
	public void drawPlot(Graphics g) {
		currentGraphics = g;
		computeLayout(g);
		drawContent(g);
	}

	public JComponent asComponent() {
		return this;
	}

	/**
	 * Maps xMin..xMax linearly onto the left..right plot edges; with edges 100 and 500 and x 0 to
	 * 25, x 12.5 lands at 300.
	 */
	private int toPixelX(double x) {
		return corners[0].x + (int) ((x - xMin) * (corners[3].x - corners[0].x) / (xMax - xMin));
	}

	/**
	 * Inverted map with yMax at the top; with top 0, bottom 86 and y 0 to 1, y 0.5 lands at 43.
	 */
	private int toPixelY(double y) {
		return corners[0].y + (int) ((yMax - y) * (corners[1].y - corners[0].y) / (yMax - yMin));
	}

	private void drawContent(Graphics g) {
		// Width 0 means computeLayout found no size yet, so nothing is drawn.
		if (width == 0)
			return;
		drawBackground(g);
		drawGrid(g);
		drawSeries(g);
		drawXAxisBand(g);
		drawLabels(g);
		drawMarker(g);
	}

	private void drawMarker(Graphics g) {
		if (markerPosition < 0.0)
			return;
		drawThickLine(g, markerSize, toPixelX(markerPosition), toPixelY(yMax), toPixelX(markerPosition),
				toPixelY(yMin));
	}

	private void drawSeries(Graphics g) {
		int i;
		PlotPoint s1, s2;
		g.setColor(seriesColor);
		lock.readLock().lock();
		double offset;
		if (orientation == ORIENTATION_HORIZONTAL) {
			if (baseSample != null)
				offset = baseSample.x;
			else
				offset = 0.0;
		} else {
			if (lastAdded != null)
				offset = lastAdded.x;
			else
				offset = 0.0;
		}
		// A single sample becomes a zero-length thick line, which shows as a dot.
		if (samples.size() == 1) {
			s1 = samples.get(0);
			drawThickLine(g, markerSize, toPixelX(s1.x - offset), toPixelY(s1.y), toPixelX(s1.x - offset),
					toPixelY(s1.y));
			if (context.globalSettings.highlighted)
				drawThickLine(g, markerSize, toPixelX(s1.x - offset), toPixelY(s1.y) + markerRadius,
						toPixelX(s1.x - offset), toPixelY(s1.y) - markerRadius);
		} else
			for (i = 1; i < samples.size(); i++) {
				s1 = samples.get(i - 1);
				s2 = samples.get(i);
				// A segment is drawn only when its start is at or right of xMin.
				if (!(s1.x - offset < xMin)) {
					drawThickLine(g, markerSize, toPixelX(s1.x - offset), toPixelY(s1.y), toPixelX(s2.x - offset),
							toPixelY(s2.y));
					// With highlighting on, a vertical tick of plus or minus markerRadius marks
					// each segment's end point.
					if (context.globalSettings.highlighted)
						drawThickLine(g, markerSize, toPixelX(s2.x - offset), toPixelY(s2.y) + markerRadius,
								toPixelX(s2.x - offset), toPixelY(s2.y) - markerRadius);

				}
			}
		lock.readLock().unlock();
		// Cursor lines start 10 pixels right of the wider of the two cursor labels, which
		// drawLabels draws at x 0.
		if (showCursor == false)
			return;
		Color g1;
		g1 = g.getColor();
		g.setColor(cursorColor);
		String s;
		int w;
		if (formatter != null)
			s = formatter.format(cursorLow, context.globalSettings.secondaryUnits);
		else
			s = String.format(yLabelFormat, cursorLow);
		w = fontMetrics.stringWidth(s);
		if (formatter != null)
			s = formatter.format(cursorHigh, context.globalSettings.secondaryUnits);
		else
			s = String.format(yLabelFormat, cursorHigh);
		if (fontMetrics.stringWidth(s) > w)
			w = fontMetrics.stringWidth(s);
		drawThickLine(g, 1, w + 10, toPixelY(cursorLow), toPixelX(xMax), toPixelY(cursorLow));
		drawThickLine(g, 1, w + 10, toPixelY(cursorHigh), toPixelX(xMax), toPixelY(cursorHigh));
		g.setColor(g1);
	}

	/**
	 * x labels sit one text line below the bottom edge at each division: the first left-aligned,
	 * the last right-aligned to the plot's right edge, the rest centred.
	 */
	private void drawLabels(Graphics g) {
		int x, y, i;
		g.setFont(labelFont);
		g.setColor(labelColor);
		for (i = 0; i <= xDivisions; i++) {
			x = corners[0].x + plotWidth * i / xDivisions;
			y = corners[1].y;

			String s;
			// Division i shows xMin + span * i / xDivisions, so 0 to 25 with 4 divisions gives 0,
			// 6.25, 12.5, 18.75 and 25.
			s = String.format(xLabelFormat, (xMin + (xMax - xMin) * i / xDivisions));
			if (i == 0)
				g.drawString(s, x, y + fontMetrics.getHeight());
			else if (i == xDivisions)
				g.drawString(s, corners[2].x - fontMetrics.stringWidth(s) - 1, y + fontMetrics.getHeight());
			else
				g.drawString(s, x - fontMetrics.stringWidth(s) / 2, y + fontMetrics.getHeight());
		}
		for (i = 0; i <= yDivisions; i++) {
			x = corners[0].x;
			y = corners[0].y + plotHeight * i / yDivisions;
			g.setColor(labelColor);
			String s;
			if (labels == null) {
				if (formatter != null)
					s = formatter.format((yMax * yDivisions + i * (yMin - yMax)) / yDivisions,
							context.globalSettings.secondaryUnits);
				else
					s = String.format(yLabelFormat, (yMax * yDivisions + i * (yMin - yMax)) / yDivisions);
			} else {
				// The two end divisions are skipped and index yDivisions - i puts lower entries
				// lower, so with n labels only entries 1 to n-2 are shown.
				if (i == 0 || i == yDivisions)
					continue;
				s = labels[yDivisions - i];
			}
			// The top label moves down a full line to stay inside the panel; the others move a
			// quarter line to sit near their grid line.
			if (i == 0)
				y += fontMetrics.getHeight();
			else
				y += fontMetrics.getHeight() / 4;
			// The label is right-aligned to end yLabelWidth pixels left of the plot; if it is too
			// wide it starts at 0, and it is drawn only if it then ends left of the plot edge.
			int lx = 0;
			int lw = fontMetrics.stringWidth(s);
			if (lw < corners[0].x - yLabelWidth)
				lx = corners[0].x - yLabelWidth - lw;
			if (lw + lx < corners[0].x)
				g.drawString(s, lx, y);
		}
		if (showCursor == false)
			return;
		if (toPixelY(cursorHigh) - toPixelY(cursorLow) < height / 10.0)
			return; // not enough room
		Color g1;
		g1 = g.getColor();
		g.setColor(cursorColor);
		String s;
		int h;
		if (formatter != null)
			s = formatter.format(cursorLow, context.globalSettings.secondaryUnits);
		else
			s = String.format(yLabelFormat, cursorLow);
		g.drawString(s, 0, toPixelY(cursorLow) + fontMetrics.getHeight() / 3);
		h = toPixelY(cursorLow) + fontMetrics.getHeight();
		if (formatter != null)
			s = formatter.format(cursorHigh, context.globalSettings.secondaryUnits);
		else
			s = String.format(yLabelFormat, cursorHigh);
		y = toPixelY(cursorHigh) + fontMetrics.getHeight() / 3;
		// Keeps the high label at least 5 pixels below the line used by the low label so the two
		// do not overlap.
		if (y <= h)
			y = h + 5;
		g.drawString(s, 0, y);
		g.setColor(g1);
	}

	/**
	 * Each x division gets a thick tick below the bottom edge and, if inner, a thinner full-height
	 * line; each gap gets xMinorDivisions - 1 minor lines starting half a tick below the edge.
	 */
	private void drawGrid(Graphics g) {
		int x, y, i;
		g.setColor(gridColor);
		for (i = 0; i <= xDivisions; i++) {
			x = corners[0].x + plotWidth * i / xDivisions;
			y = corners[1].y;
			drawHorizontalLines(g, lineWidth, x, corners[1].y, x, corners[1].y + height * dropPercent / 100);
			if (!(i == 0 || i == xDivisions))
				drawHorizontalLines(g, lineWidth / 2, x, y, x, corners[0].y);
			// i < xDivisions stops minor lines after the last division; with plotWidth 400, 4
			// divisions and 2 minor, one line lands 50 pixels right of each division.
			for (int v = 0; i < xDivisions && v < xMinorDivisions - 1; v++) {
				int mx = x + ((v + 1) * plotWidth / xDivisions) / xMinorDivisions;
				drawHorizontalLines(g, lineWidth / 2, mx, y + minorGridOffset / 2, mx, corners[0].y);
			}
		}
		// y divisions mirror the x ones: a tick yAxisTickOffset pixels left of the plot, a thinner
		// line across for inner divisions, and minor lines that start half a tick left.
		for (i = 0; i <= yDivisions; i++) {
			x = corners[0].x;
			y = corners[0].y + plotHeight * i / yDivisions;
			drawVerticalLines(g, lineWidth, x, y, x - yAxisTickOffset, y);
			if (!(i == 0 || i == yDivisions))
				drawVerticalLines(g, lineWidth / 2, x, y, corners[3].x, y);
			for (int v = 0; i < yDivisions && v < yMinorDivisions - 1; v++) {
				int mx = x;
				int my = y + ((v + 1) * plotHeight / yDivisions) / yMinorDivisions;
				drawVerticalLines(g, lineWidth / 2, mx - yAxisTickOffset / 2, my, corners[3].x, my);
			}
		}
	}

	/**
	 * Fills the margin color inside any border insets, then the plot color inset by lineWidth,
	 * then strokes the plot edges.
	 */
	private void drawBackground(Graphics g) {
		g.setColor(marginColor);
		if (borderInsets != null)
			g.fillRect(borderInsets.left, borderInsets.top, width - borderInsets.left - borderInsets.right,
					height - borderInsets.top - borderInsets.bottom);
		else
			g.fillRect(0, 0, width, height);
		g.setColor(plotColor);
		g.fillRect(corners[0].x + lineWidth, corners[0].y + lineWidth, corners[2].x - corners[0].x - 2 * lineWidth,
				corners[2].y - corners[0].y - 2 * lineWidth);
		g.setColor(gridColor);

		// i = 0 strokes the left edge (0 to 1) and bottom (1 to 2); i = 2 strokes the right (2 to
		// 3) and top (3 to 4), which is why the first corner is repeated.
		for (int i = 0; i < 4; i += 2) {
			drawHorizontalLines(g, lineWidth, corners[i].x, corners[i].y, corners[i + 1].x, corners[i + 1].y);
			drawVerticalLines(g, lineWidth, corners[i + 1].x, corners[i + 1].y, corners[i + 2].x, corners[i + 2].y);
		}
	}

	/**
	 * Drawn after the series, so anything painted just below the bottom edge is covered; the band
	 * height is bottomMarginPercent used as pixels.
	 */
	private void drawXAxisBand(Graphics g) {
		g.setColor(marginColor);
		g.fillRect(corners[1].x, corners[1].y + lineWidth, corners[2].x - corners[1].x, bottomMarginPercent);
	}

	/**
	 * Appends under the write lock; with auto-scale it keeps a 1.0 pad beyond any new y extreme
	 * unless labels are set. Trimming runs only when draw is true, repaint always; an empty list
	 * does nothing.
	 */
	public void addSamples(ArrayList<PlotPoint> p, boolean draw) {
		int i;
		if (p.size() > 0) {
			lock.writeLock().lock();
			for (i = 0; i < p.size(); i++) {
				samples.add(lastAdded = p.get(i));
				if (autoScale == true) {
					if (p.get(i).y > yMax && labels == null)
						yMax = p.get(i).y + 1.0;
					if (p.get(i).y < yMin && labels == null)
						yMin = p.get(i).y - 1.0;
				}
			}
			if (draw)
				trimSamples();
			lock.writeLock().unlock();
			repaint();
		}
	}

	public void addSamples(ArrayList<PlotPoint> p) {
		addSamples(p, true);
	}

	public void setMarker(double p) {
		markerPosition = p;
		repaint();
	}

	// Drops samples that lie further back than the visible x range.
	private void trimSamples() {
		// Runs only after at least one sample was added, so the list and lastAdded are set. With x
		// 0 to 25 and newest x 40, samples below x 15 are dropped and baseSample ends as the
		// oldest kept.
		while (true) {
			baseSample = samples.getFirst();
			if (baseSample.x < lastAdded.x - (xMax - xMin))
				samples.removeFirst();
			else
				break;
		}
	}

	/**
	 * Corners come from the margin percents; top and right also step in by the border insets. A
	 * 200 by 100 panel with default margins and no border gives corners (40,0), (40,86), (200,86)
	 * and (200,0), so plotWidth is 160 and plotHeight 86.
	 */
	private void computeLayout(Graphics g) {
		Border b = this.getBorder();
		borderInsets = b != null ? b.getBorderInsets(this) : null;
		width = this.getWidth();
		height = this.getHeight();
		corners[0].x = width * leftMarginPercent / 100;
		corners[0].y = height * topMarginPercent / 100 + (borderInsets != null ? borderInsets.top : 0);
		corners[1].x = width * leftMarginPercent / 100;
		corners[1].y = height - (height * bottomMarginPercent / 100);
		corners[2].x = width - (width * rightMarginPercent / 100) - (borderInsets != null ? borderInsets.right : 0);
		corners[2].y = height - (height * bottomMarginPercent / 100);
		corners[3].x = width - (width * rightMarginPercent / 100) - (borderInsets != null ? borderInsets.right : 0);
		corners[3].y = height * topMarginPercent / 100 + (borderInsets != null ? borderInsets.top : 0);
		corners[4].x = corners[0].x;
		corners[4].y = corners[0].y;
		plotWidth = corners[2].x - corners[0].x;
		plotHeight = corners[2].y - corners[0].y;
		minorGridOffset = height * dropPercent / 100;
		yAxisTickOffset = width * yAxisOffsetPercent / 100;
		yLabelWidth = labelAreaPercent * width / 100;
		fontMetrics = g.getFontMetrics(labelFont);
	}

	/**
	 * Repeats the line shifted along both x and y from -(width-1) to width-1 so slanted lines
	 * thicken too; width 1 draws one line.
	 */
	private void drawThickLine(Graphics g, int width, int x1, int y1, int x2, int y2) {
		for (int i = 0 - width + 1; i < width; i++) {
			g.drawLine(x1 + i, y1, x2 + i, y2);
			g.drawLine(x1, y1 + i, x2, y2 + i);
		}
	}

	/**
	 * Repeats the line shifted along x only, from -(width-1) to width-1, giving 2*width-1 pixels;
	 * used for vertical strokes.
	 */
	private void drawHorizontalLines(Graphics g, int width, int x1, int y1, int x2, int y2) {
		for (int i = 0 - width + 1; i < width; i++)
			g.drawLine(x1 + i, y1, x2 + i, y2);
	}

	/**
	 * Repeats the line shifted along y only; used for horizontal strokes.
	 */
	private void drawVerticalLines(Graphics g, int width, int x1, int y1, int x2, int y2) {
		for (int i = 0 - width + 1; i < width; i++)
			g.drawLine(x1, y1 + i, x2, y2 + i);
	}

	/**
	 * Does not repaint; the next paint draws no series.
	 */
	public void clearSamples() {
		lock.writeLock().lock();
		samples.clear();
		lastAdded = null;
		lock.writeLock().unlock();
	}

	/**
	 * Each style setter skips the repaint while context reports updates suspended.
	 */
	public void setPlotColor(Color a) {
		plotColor = a;
		if (!context.layoutInfo.updatesSuspended)
			repaint();
	}

	public Color getPlotColor() {
		return plotColor;
	}

	public void setMarginColor(Color a) {
		marginColor = a;
		if (!context.layoutInfo.updatesSuspended)
			repaint();
	}

	public Color getMarginColor() {
		return marginColor;
	}

	public void setLabelStyle(Font a, Color b) {
		labelFont = a;
		labelColor = b;
		if (!context.layoutInfo.updatesSuspended)
			repaint();
	}

	public void setGridColor(Color a) {
		gridColor = a;
		if (!context.layoutInfo.updatesSuspended)
			repaint();
	}

	public void setSeriesColor(Color a) {
		seriesColor = a;
		if (!context.layoutInfo.updatesSuspended)
			repaint();
	}

}
