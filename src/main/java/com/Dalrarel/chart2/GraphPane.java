/*
 * Draws a line chart of added points inside a Pane: a plot rectangle framed by percentage margins,
 * vertical and horizontal grid lines, axis labels, line segments between points and optional point
 * circles. relayout is the central entry and runs on every width or height change; it sizes the
 * plot area, then lays out both axes, then draws the curve. Each stage recomputes the same margins
 * and plot size from the current pane size and does nothing while either dimension is zero. Lines,
 * labels and circles are pooled: created on first need, added to the children once, then reused by
 * index and hidden rather than removed when a pass needs fewer.
 */
package com.Dalrarel.chart2;

import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;

public class GraphPane extends Pane {
	/**
	 * Added as the first child, so every grid line, label and segment added later is drawn over
	 * it.
	 */
	public Rectangle plotArea = new Rectangle();
	/**
	 * Margins are percentages of the pane size; with width 400, leftPct 10 and rightPct 5 the left
	 * margin is 40 px and the plot is 340 px wide.
	 */
	private double topPct = 0;
	private double bottomPct = 20;
	private double leftPct = 10;
	private double rightPct = 5;
	/**
	 * Steps start at zero; setXRange and setYRange replace a step of zero or less with 1.
	 */
	private double minY = 0;
	private double maxY = 1;
	private double minX = 0;
	private double maxX = 1;
	private double yStep = 0;
	private double xStep = 0;
	/**
	 * Kept in insertion order; drawCurve reads each entry's min as the x value and max as the y
	 * value.
	 */
	private ArrayList<Interval> points = new ArrayList<Interval>();
	/**
	 * Node pools indexed in drawing order; each node joins the children when created and stays
	 * there.
	 */
	private ArrayList<Line> curveLines = new ArrayList<Line> ();
	private ArrayList<Line> xGridLines = new ArrayList<Line> ();
	private ArrayList<Line> yGridLines = new ArrayList<Line> ();
	private ArrayList<Label> xLabels = new ArrayList<Label> ();
	private ArrayList<Label> yLabels = new ArrayList<Label> ();
	private ArrayList<Circle> pointCircles = new ArrayList<Circle> ();
	private double pointRadius = 5;
	private String pointStyle = null;
	private String curveStyle = null;
	private String xGridStyle = null;
	private String xLabelStyle = null;
	private String yLabelStyle = null;
	/**
	 * Every style setter overwrites these two fields, so the most recent call supplies them for
	 * all node kinds.
	 */
	private ApplicationConfig context;
	ErrorLogger styleSheet;
	/**
	 * Applies only to y labels; x labels always use whole-number formatting.
	 */
	private LabelFormatter labelFormatter = null;
	private boolean gridVisible = true;
	private boolean pointsVisible = false;
	
	public GraphPane () {
		getChildren().addAll (new Node[] {
			plotArea
		});
		widthProperty().addListener (new GraphWidthListener (this) );
		heightProperty().addListener (new GraphHeightListener (this) );
	}
	
	/**
	 * Arguments are max, then min. Reversed bounds are swapped, equal bounds become a span of 1 (5
	 * and 5 give 5..6), and a step of zero or less becomes 1. Only the y axis is laid out again
	 * here; the curve keeps its old pixel positions until drawCurve or relayout runs.
	 */
	public void setYRange (double newMax, double newMin, double newStep) {
		if (newMax > newMin) {
			minY = newMin;
			maxY = newMax;
		} else if (newMax ==  newMin) {
			minY = newMax;
			maxY = minY + 1;
		} else {
			minY = newMax;
			maxY = newMin;
		}
		
		yStep = newStep;
		if (yStep <= 0) {
			yStep = 1;
		}

		layoutYAxis ();
	}

	private void layoutXAxis () {
		double height = getHeight ();
		double width = getWidth ();
		
		// A pane not yet sized is skipped; the size listeners run relayout once it has a size.
		if (width == 0 || height == 0) return;

		double leftMargin = width * leftPct / 100;
		double topMargin = height * topPct / 100;
		double plotWidth = width * (100 - leftPct - rightPct) / 100;
		double plotHeight = height * (100 - topPct - bottomPct) / 100;
		// Counts whole steps, truncating: 0..10 with step 3 gives 3, so ticks fall at 0, 3, 6 and
		// 9 and the end value 10 gets no label.
		int numDivs = (int) ( (maxX - minX) / xStep);
		
		Label xLabel;
		Line xGridLine;
		
		// hide all the old grid lines
		for (int index = 0; index < xGridLines.size (); index ++) {
			// Every line is hidden first; the loop below shows only those it places.
			xGridLine = xGridLines.get (index);
			xGridLine.setVisible (false);
		}
		
		// Returns before the label pass, so x labels keep the visibility they already had.
		if (numDivs < 1) {
			return;
		}
		
		double x;
		
		// draw grid lines vertically
		for (int index = 0; index < numDivs - 1 && gridVisible == true; index++) {
			// One line per interior tick (numDivs - 1 of them); 0..10 with step 2.5 gives lines at
			// 2.5, 5 and 7.5. With gridVisible false the loop never runs, and every line stays
			// hidden from the pass above.
			x = minX + xStep * (index + 1);
			if (index < xGridLines.size () ) {
				xGridLine = xGridLines.get (index);
			} else {
				// The style class is applied only here, at creation, so a style set later reaches
				// only lines created after it.
				xGridLine = new Line ();
				xGridLines.add (xGridLine);
				if (xGridStyle != null) {
					LayoutComponent.applyStyleClass(xGridStyle, xGridLine, context, styleSheet);
				}
				getChildren ().add (xGridLine);
				
			}
			
			xGridLine.setVisible (true);
			// Maps x linearly across the plot: with 0..10, a 340 px plot and a 40 px margin, x = 5
			// lands at 5/10 * 340 + 40 = 210.
			xGridLine.setStartX ( (x - minX) / (maxX - minX) * plotWidth + leftMargin);
			xGridLine.setStartY (topMargin);
			xGridLine.setEndX ( (x - minX) / (maxX - minX) * plotWidth + leftMargin);
			xGridLine.setEndY (topMargin + plotHeight);
		}
		
		
		// find all the old x labels and hide them
		for (int index = 0; index < xLabels.size (); index ++) {
			xLabel = xLabels.get (index);
			xLabel.setVisible (false);
		}
		
		// Each label is one division wide and is shifted left by half that width so it sits
		// centered under its tick.
		double labelWidth = plotWidth / numDivs;
		
		// Runs numDivs + 1 times, one label per tick including both ends of the range.
		for (int index = 0; index < numDivs+1; index ++) {
			x = minX + xStep * index;

			if (index < xLabels.size ()  ) {
				xLabel = xLabels.get (index);
			} else {
				xLabel = new Label ();
				xLabels.add (xLabel);
				if (xLabelStyle != null) {
					LayoutComponent.applyStyleClass(xLabelStyle, xLabel, context, styleSheet);
				}
				getChildren ().add (xLabel);
			}
			
			xLabel.setVisible (true);
			xLabel.setPrefSize (labelWidth, height * bottomPct / 100);
			xLabel.resizeRelocate ( (x - minX) / (maxX - minX) * plotWidth + leftMargin - labelWidth/2, topMargin + plotHeight, 
									labelWidth, height * bottomPct / 100);
			xLabel.setStyle ("-fx-alignment: center;");
			// "%1.0f" rounds to a whole number, so fractional tick values show rounded.
			xLabel.setText (String.format ("%1.0f", Double.valueOf (x)));
		}
		
	}
	
	private void layoutYAxis () {
		double height = getHeight ();
		double width = getWidth ();
		
		if (width == 0 || height == 0) return;

		double leftMargin = width * leftPct / 100;
		double topMargin = height * topPct / 100;
		double plotWidth = width * (100 - leftPct - rightPct) / 100;
		double plotHeight = height * (100 - topPct - bottomPct) / 100;
		Line yGridLine;
		double y;

		// hide all the old grids
		for (int index = 0; index < yGridLines.size (); index ++) {
			yGridLine = yGridLines.get (index);
			yGridLine.setVisible (false);
		}

		// Same division scheme as the x axis; a range and step from the setter always give a count
		// of zero or more.
		int numDivs = (int) ( (maxY - minY) / yStep);
		
		if (numDivs == 0) {
			return;
		}
		
		// draw grid lines horizontally
		for (int index = 0; index < numDivs - 1 && gridVisible == true; index++) {
			y = minY + yStep * (index + 1);
			
			if (index < yGridLines.size ()) {
				yGridLine = yGridLines.get (index);
			} else {
				yGridLine = new Line ();
				yGridLines.add (yGridLine);
				// Horizontal lines are styled from the same field as vertical lines.
				if (xGridStyle != null) {
					LayoutComponent.applyStyleClass(xGridStyle, yGridLine, context, styleSheet);
				}
				getChildren ().add (yGridLine);
			}
			
			yGridLine.setVisible (true);
			yGridLine.setStartX (leftMargin);
			// Inverts y so minY sits at the plot bottom and maxY at its top; with plotHeight 160
			// and top margin 0, a y halfway through the range lands at 160 - 80 + 0 = 80.
			yGridLine.setStartY (plotHeight - (y - minY) / (maxY - minY) * plotHeight + topMargin);
			yGridLine.setEndX (leftMargin + plotWidth);
			yGridLine.setEndY (plotHeight - (y - minY) / (maxY - minY) * plotHeight + topMargin);
		}
		
		Label yLabel;
		
		// find all the old y labels and hide them
		for (int index = 0; index < yLabels.size (); index ++) {
			yLabel = yLabels.get (index);
			yLabel.setVisible (false);
		}
		
		// Each label is one division tall and is shifted up by half that height so it is centered
		// on its line.
		double labelHeight = plotHeight / numDivs;
		
		for (int index = 0; index < numDivs + 1; index ++) {
			y = minY + yStep * index;
			
			if (index < yLabels.size () ) {
				yLabel = yLabels.get (index);
			} else {
				yLabel = new Label ();
				yLabels.add (yLabel);
				if (yLabelStyle != null) {
					LayoutComponent.applyStyleClass(yLabelStyle, yLabel, context, styleSheet);
				}
				getChildren ().add (yLabel);
			}
			
			yLabel.setVisible (true);
			// Labels fill 90% of the left margin starting at x 0 and align right, toward the plot
			// edge.
			yLabel.setPrefSize (leftMargin * 0.9, labelHeight);
			yLabel.resizeRelocate (0, plotHeight - (y - minY) / (maxY - minY) * plotHeight + topMargin - labelHeight/2, 
									 leftMargin * 0.9, labelHeight);
			yLabel.setStyle ("-fx-alignment: center-right;");
			if (labelFormatter != null) {
				yLabel.setText (labelFormatter.format (y) );
			} else {
				// Without a formatter the raw double text is shown, such as "0.5" or "1.0".
				yLabel.setText (String.valueOf (y));
			}
		}
	}
	
	public double getMaxX () { return maxX; }
	public double getMinX () { return minX; }
	public double getMaxY () { return maxY; }
	public double getMinY () { return minY; }
	
	/**
	 * Same rules as setYRange, with max first; only the x axis is laid out again.
	 */
	public void setXRange (double newMax, double newMin, double newStep) {
		if (newMax > newMin) {
			minX = newMin;
			maxX = newMax;
		} else if (newMax == newMin) {
			minX = newMax;
			maxX = minX + 1;
		} else {
			minX = newMax;
			maxX = newMin;
		}
		xStep = newStep;
		if (xStep  <= 0) {
			xStep = 1;
		}
		
		layoutXAxis ();
	}
	
	/**
	 * The order matters only for drawing: the axes and the curve all read the current range fields
	 * and pane size, and the plot area is placed first so it frames them.
	 */
	public void relayout () {
		double height = getHeight ();
		double width = getWidth ();
	
		if (width == 0 || height == 0) return;
		
		double leftMargin = width * leftPct / 100;
		double topMargin = height * topPct / 100;
		double plotWidth = width * (100 - leftPct - rightPct) / 100;
		double plotHeight = height * (100 - topPct - bottomPct) / 100;
		
		plotArea.setHeight (plotHeight);
		plotArea.setWidth (plotWidth);
		plotArea.relocate (leftMargin, topMargin);
		
		layoutXAxis ();
		layoutYAxis ();
		
		drawCurve ();
	}
	
	/**
	 * Each pair of consecutive points becomes one segment. A pair is skipped when either point
	 * lies outside the x or y range, so one out-of-range point removes both segments that touch it
	 * and leaves a gap. curveLineIndex and pointIndex count the pooled nodes used in this pass.
	 */
	public void drawCurve () {
		double height = getHeight ();
		double width = getWidth ();
	
		if (width == 0 || height == 0) return;
		
		double leftMargin = width * leftPct / 100;
		double topMargin = height * topPct / 100;
		double plotWidth = width * (100 - leftPct - rightPct) / 100;
		double plotHeight = height * (100 - topPct - bottomPct) / 100;
		
		Line curveLine;
		Interval p1, p2;
		Circle pointCircle;
		int curveLineIndex = 0;
		int pointIndex = 0;
		
		// Starts at 1 to pair each point with the one before it; with fewer than two points
		// nothing is drawn and the clean-up loops hide every pooled node.
		for (int index = 1; index < points.size (); index ++) {
			p1 = points.get (index - 1);
			p2 = points.get (index);
			
			if (p1.min < minX || p1.min > maxX) continue;
			if (p2.min < minX || p2.min > maxX) continue;
			if (p1.max < minY || p1.max > maxY) continue;
			if (p2.max < minY || p2.max > maxY) continue;
			
			// draw a line
			if (curveLineIndex < curveLines.size ()) {
				// Reuses the next pooled line, or creates, styles and adds one when the pool is
				// exhausted.
				curveLine = curveLines.get (curveLineIndex);
			} else {
				curveLine = new Line ();
				curveLines.add (curveLine);
				if (curveStyle != null) {
					LayoutComponent.applyStyleClass(curveStyle, curveLine, context, styleSheet);
				}
				getChildren().add (curveLine);
			}
			
			curveLineIndex++;
			
			curveLine.setVisible (true);
			curveLine.setStartX ( (p1.min - minX) / (maxX - minX) * plotWidth +leftMargin);
			// Uses the same inverted y mapping as the horizontal grid lines.
			curveLine.setStartY (plotHeight - (p1.max - minY) / (maxY - minY) * plotHeight + topMargin);
			curveLine.setEndX ( (p2.min - minX) / (maxX - minX) * plotWidth + leftMargin);
			curveLine.setEndY (plotHeight - (p2.max - minY) / (maxY - minY) * plotHeight + topMargin);
			
			if (pointsVisible == true) {
				// The first pair also places a circle on its start point, and every drawn pair
				// adds one on its end point, so n points that are all in range give n circles.
				if (index == 1) {
					if (pointIndex < pointCircles.size ()) {
						pointCircle = pointCircles.get (pointIndex);
					} else {
						pointCircle = new Circle ();
						pointCircles.add (pointCircle);
						if (pointStyle != null) {
							LayoutComponent.applyStyleClass(pointStyle, pointCircle, context, styleSheet);
						}
						getChildren ().add (pointCircle);
					}
					pointCircle.setVisible (true);
					pointIndex++;
					pointCircle.setCenterX ( (p1.min - minX) / (maxX - minX) * plotWidth + leftMargin);
					pointCircle.setCenterY (plotHeight - (p1.max - minY) / (maxY - minY) * plotHeight + topMargin);
					pointCircle.setRadius (pointRadius);
				}
				if (pointIndex < pointCircles.size ()) {
					pointCircle = pointCircles.get (pointIndex);
				} else {
					pointCircle = new Circle ();
					pointCircles.add (pointCircle);
					if (pointStyle != null) {
						LayoutComponent.applyStyleClass(pointStyle, pointCircle, context, styleSheet);
					}
					getChildren ().add (pointCircle);
				}
				pointCircle.setVisible (true);
				pointIndex++;
				pointCircle.setCenterX ( (p2.min - minX) / (maxX - minX) * plotWidth + leftMargin);
				pointCircle.setCenterY (plotHeight - (p2.max - minY) / (maxY - minY) * plotHeight + topMargin);
				pointCircle.setRadius (pointRadius);
			}
		}
		
		// Hides pooled nodes beyond those used this pass, such as after the data shrinks or when
		// circles are turned off.
		for (int index = curveLineIndex; index < curveLines.size (); index ++) {
			curveLines.get (index).setVisible (false);
		}
		
		for (int index = pointIndex; index < pointCircles.size (); index ++) {
			pointCircles.get (index).setVisible (false);
		}
	}
	
	/**
	 * Empties the data and hides the curve nodes; grid lines and labels stay as they are.
	 */
	public void clearData () {
		points.clear ();
		
		for (int index = 0; index < curveLines.size (); index ++) {
			curveLines.get (index).setVisible (false);
		}
		
		for (int index = 0; index < pointCircles.size (); index ++) {
			pointCircles.get (index).setVisible (false);
		}
	}
	
	/**
	 * Only stores the point; nothing appears until drawCurve or relayout runs.
	 */
	public void addPoint (double x, double y) {
		points.add (new Interval (x,y) );
	}
	
	/**
	 * Stores the style class resolved from the given name and defaults. It takes effect only on
	 * segments created after this call, since the class is applied when a node is created.
	 */
	public void setCurveStyle (String style, ApplicationConfig context, ErrorLogger styleSheet, IniSettings defaultSettings) {
		curveStyle = LayoutComponent.resolveStringProperty (style, defaultSettings);
		this.context = context;
		this.styleSheet = styleSheet;
	}

	public void setPointStyle (String style, ApplicationConfig context, ErrorLogger styleSheet, IniSettings defaultSettings) {
		pointStyle = LayoutComponent.resolveStringProperty (style, defaultSettings);
		this.context = context;
		this.styleSheet = styleSheet;
	}
	
	public void setXGridStyle (String style, ApplicationConfig context, ErrorLogger styleSheet, IniSettings defaultSettings) {
		xGridStyle = LayoutComponent.resolveStringProperty (style, defaultSettings);
		this.context = context;
		this.styleSheet = styleSheet;
	}
	
	public void setXLabelStyle (String style, ApplicationConfig context, ErrorLogger styleSheet, IniSettings defaultSettings) {
		xLabelStyle = LayoutComponent.resolveStringProperty (style, defaultSettings);
		this.context = context;
		this.styleSheet = styleSheet;
	}

	public void setYLabelStyle (String style, ApplicationConfig context, ErrorLogger styleSheet, IniSettings defaultSettings) {
		yLabelStyle = LayoutComponent.resolveStringProperty (style, defaultSettings);
		this.context = context;
		this.styleSheet = styleSheet;
	}

	public void setLabelFormatter (LabelFormatter formatter) {
		labelFormatter  = formatter;
	}
	
	/**
	 * Needs a full relayout so the grid passes hide or place their lines again.
	 */
	public void setGridVisible (boolean visible) {
		gridVisible = visible;
		relayout ();
	}

	/**
	 * Redraws only the curve; when off, pointIndex stays 0 and the clean-up loop hides every
	 * circle.
	 */
	public void setPointsVisible (boolean visibile) {
		pointsVisible = visibile;
		drawCurve ();
	}
}
