/*
 * Draws a circular gauge inside a Pane: a dial circle, a ring of filled bands that shows a value
 * between min and max, two end ticks and five labels. The ring leaves gapAngle degrees clear on
 * each side of straight down (270 degrees) and runs counterclockwise from 270 + gapAngle to 270 -
 * gapAngle. The value is drawn as the band that ends at 270 - gapAngle. redraw recomputes every
 * shape from the pane size and the public fields; the setters and the two size listeners call it.
 * Each band is a Path whose six elements are built once in the constructor and later only moved by
 * drawArc.
 */
package com.Dalrarel.chart2;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.shape.ArcTo;
import javafx.scene.shape.Circle;
import javafx.scene.shape.FillRule;
import javafx.scene.shape.Line;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;

public class RadialGauge extends Pane {
	public Circle dial      	= new Circle();
	public Path valueArc 	    = new Path();
	public Path startArc	    = new Path();
	public Path negativeArc 	= new Path(); 
	public Path remainderArc    = new Path();
	public Line endTick         = new Line();
	public Line startTick       = new Line();
	public Label minLabel       = new Label();
	public Label maxLabel       = new Label();
	public Label valueLabel     = new Label();
	public Label subtitleLabel  = new Label();
	public Label titleLabel     = new Label();
	
	private double   value = -14654356.93248134;
	private double   max = 1;
	private double   min = 0;
	/**
	 * A value above zero, together with a negative min, switches redraw to a signed layout that
	 * has separate bands for negative values and for the part of the ring below zero.
	 */
	public  double   showRange = 0;
	
	/**
	 * Band edges as percentages of the radius; with radius 100 the band spans 80 to 90 px from the
	 * center, and the ticks run from 90 out to 100.
	 */
	public  double   innerRadiusPct = 80;
	public  double   outerRadiusPct = 90;
	/**
	 * Degrees left clear on each side of the bottom; 30 leaves a 300-degree ring.
	 */
	public  double   gapAngle = 30;
	public  double   centerXPct = 50;
	public  double   centerYPct = 50;
	/**
	 * When above zero, sets the radius as a percentage of width (checked first) or of height; when
	 * both are zero the radius is half the smaller pane side.
	 */
	public  double   radiusWidthPct = 0;
	public  double   radiusHeightPct = 0;
	
	/**
	 * For every label box, X and W are percentages of the pane width and Y and H are percentages
	 * of the pane height.
	 */
	public  double   maxLabelX = 80;
	public  double   maxLabelY = 80;
	public  double   maxLabelW = 20;
	public  double   maxLabelH = 20;
	public  double   minLabelX = 0;
	public  double   minLabelY = 80;
	public  double   minLabelW = 20;
	public  double   minLabelH = 20;
	public  double   valueLabelX = 20;
	public  double   valueLabelY = 50;
	public  double   valueLabelW = 60;
	public  double   valueLabelH = 20;
	
	public  double   subtitleX = 20;
	public  double   subtitleY = 30;
	public  double   subtitleW = 60;
	public  double   subtitleH = 20;
	
	public  double   titleX = 35;
	public  double   titleY = 70;
	public  double   titleW = 30;
	public  double   titleH = 20;
	
	public RadialGauge() {
		// initialize gauge parts
		// initialize path for the value arc
		valueArc.setFillRule (FillRule.EVEN_ODD);
		// drawArc casts these elements by index, so this order of MoveTo, ArcTo, MoveTo, LineTo,
		// ArcTo, LineTo must be kept in all four paths.
		valueArc.getElements().addAll (new PathElement[] {new MoveTo (), new ArcTo (), new MoveTo (), new LineTo (), new ArcTo (), new LineTo ()} );
		
		// initialize path for the start arc
		startArc.setFillRule (FillRule.EVEN_ODD);
		startArc.getElements().addAll (new PathElement[] {new MoveTo (), new ArcTo (), new MoveTo (), new LineTo (), new ArcTo (), new LineTo ()} );
		
		// initialize path for the negative arc
		negativeArc.setFillRule (FillRule.EVEN_ODD);
		negativeArc.getElements().addAll (new PathElement[] {new MoveTo (), new ArcTo (), new MoveTo (), new LineTo (), new ArcTo (), new LineTo ()} );
		
		// initialize path for the remainder arc
		remainderArc.setFillRule (FillRule.EVEN_ODD);
		remainderArc.getElements().addAll (new PathElement[] {new MoveTo (), new ArcTo (), new MoveTo (), new LineTo (), new ArcTo (), new LineTo ()} );		
		
		// add all the parts
		getChildren().addAll (new Node[] {
			dial, 
			valueArc,
			startArc,
			negativeArc,
			remainderArc,
			endTick,
			startTick,
			minLabel,
			maxLabel,
			valueLabel,
			subtitleLabel,
			titleLabel
		});
		
		widthProperty().addListener (new GaugeWidthListener (this) );
		heightProperty().addListener (new GaugeHeightListener (this) );
	}
	
	public void setTitle (String title) {
		titleLabel.setText (title);
	}
	
	public void setSubtitle (String subtitle) {
		subtitleLabel.setText (subtitle);
	}
	
	public void setLimitLabels (String limitMin, String limitMax) {
		minLabel.setText (limitMin);
		maxLabel.setText (limitMax);
	}
	
	/**
	 * Bounds may come in either order and are swapped so that min is not above max; the value is
	 * then clamped against the arguments as given.
	 */
	public void setRange (double newMin, double newMax) {
		if (newMax <= newMin) {
			min = newMax;
			max = newMin;
		} else {
			max = newMax;
			min = newMin;
		}
		
		if (value < newMin) {
			value = newMin;
		}
		
		if (value > newMax) {
			value = newMax;
		}
	
		redraw ();
	}
	
	public void setValue (double newValue, String label) {
		// A value equal to the stored one returns before the label is set, so the label text stays
		// as it was.
		if (value == newValue) return;
		
		value  = newValue;
		
		if (value < min) {
			value = min;
		}
		
		if (value > max) {
			value = max;
		}
		
		valueLabel.setText (label);
		
		redraw ();
	}
	
	/**
	 * Angles are in degrees, counterclockwise from the positive x axis, and y subtracts the sine
	 * because screen y grows downward. The path moves to the inner start, arcs along the inner
	 * radius to the inner end, moves back to the inner start, runs out to the outer start, arcs
	 * along the outer radius to the outer end and returns to the inner end. Equal angles hide the
	 * path, so an empty band is not drawn.
	 */
	private void drawArc (Path path, double centerX, double centerY, double outerRadius, double startAngle, double endAngle, double totalAngle) {
		if (endAngle == startAngle) {
			path.setVisible (false);
			return;
		} else {
			path.setVisible (true);
		}
		
		MoveTo moveTo = (MoveTo) path.getElements().get (0);
		moveTo.setX (centerX + outerRadius * innerRadiusPct / 100 * Math.cos (Math.toRadians (startAngle)) );
		moveTo.setY (centerY - outerRadius * innerRadiusPct / 100 * Math.sin (Math.toRadians (startAngle)) );
		ArcTo arcTo = (ArcTo) path.getElements().get (1);
		arcTo.setX (centerX + outerRadius * innerRadiusPct / 100 * Math.cos (Math.toRadians (endAngle)));
		arcTo.setY (centerY - outerRadius * innerRadiusPct / 100 * Math.sin (Math.toRadians (endAngle)));
		// Sets the large-arc flag when the span exceeds 180 degrees; it uses totalAngle because
		// the start and end angles may have wrapped past 360.
		arcTo.setLargeArcFlag (totalAngle > 180);
		arcTo.setRadiusX (outerRadius * innerRadiusPct / 100);
		arcTo.setRadiusY (outerRadius * innerRadiusPct / 100);

		moveTo = (MoveTo) path.getElements().get (2);
		moveTo.setX (centerX + outerRadius * innerRadiusPct / 100 * Math.cos (Math.toRadians (startAngle)) );
		moveTo.setY (centerY - outerRadius * innerRadiusPct / 100 * Math.sin (Math.toRadians (startAngle)) );
		LineTo lineTo = (LineTo) path.getElements().get (3);
		lineTo.setX (centerX + outerRadius * outerRadiusPct / 100 * Math.cos (Math.toRadians (startAngle)) );
		lineTo.setY (centerY - outerRadius * outerRadiusPct / 100 * Math.sin (Math.toRadians (startAngle)) );
		arcTo = (ArcTo) path.getElements().get (4);
		arcTo.setLargeArcFlag (totalAngle > 180);
		arcTo.setX (centerX + outerRadius * outerRadiusPct / 100 * Math.cos (Math.toRadians (endAngle)));
		arcTo.setY(centerY - outerRadius * outerRadiusPct / 100 * Math.sin (Math.toRadians (endAngle)));
		arcTo.setRadiusX (outerRadius * outerRadiusPct / 100);
		arcTo.setRadiusY (outerRadius * outerRadiusPct / 100);
		lineTo = (LineTo) path.getElements().get (5);
		lineTo.setX (centerX + outerRadius * innerRadiusPct / 100 * Math.cos (Math.toRadians (endAngle)) );
		lineTo.setY (centerY - outerRadius * innerRadiusPct / 100 * Math.sin (Math.toRadians (endAngle)) );
	}
	
	public void redraw () {
		double height = getHeight ();
		double width = getWidth ();
	
		if (width == 0 || height == 0) return;

		// Draw with the value held inside [min, max], so an unset value does not skew the angles.
		double value = Math.max (min, Math.min (max, this.value));

		double centerX = width * centerXPct / 100;
		double centerY = height * centerYPct / 100;
		
		dial.setCenterX (centerX);
		dial.setCenterY (centerY);
		
		double radius;
		
		// Radius priority: width percentage, then height percentage, then half the smaller side,
		// so a 400 by 300 pane gives 150.
		if (radiusWidthPct > 0) {
			radius = width*radiusWidthPct/100;
		} else if (radiusHeightPct > 0) {
			radius = height*radiusHeightPct/100;
		} else {
			if (width > height) 
				radius = height/2;
			else 
				radius =  width/2;
		}
		
		dial.setRadius (radius);
	
		// Both signed bands are hidden outside the signed layout; inside it, the branches below
		// choose between the value band and the negative band.
		negativeArc.setVisible (showRange > 0 && min < 0);
		remainderArc.setVisible (showRange> 0 && min < 0);
		
		// draw the value arc;
		double startAngle, endAngle;
		// The usable sweep; each band gets a share of it in proportion to the part of the range it
		// covers.
		double totalAngle = 360 - 2* gapAngle;

		if (showRange > 0 && min < 0) {
			// Example with min -50, max 50, value 25 and gap 30, which gives 3 degrees per unit:
			// startArc spans 75 degrees from 300 to 15, valueArc spans 75 from 15 to 90, and
			// remainderArc spans 150 from 90 to 240.
			if (value >= 0) {
				negativeArc.setVisible (false);
				valueArc.setVisible (true);
				
				totalAngle = (max - value) / (max - min) * (360 - 2*gapAngle);
				startAngle = 270 + gapAngle;
				endAngle = startAngle + totalAngle;
				// Keeping angles below 360 lets drawArc's equality test detect an empty band; at
				// value = min in the plain layout, startArc ends at 600 - 360 = 240, which matches
				// the fixed 240 end of valueArc, so that band is hidden.
				if (endAngle >= 360) {
					endAngle -= 360;
				}
				drawArc (startArc, centerX, centerY, radius, startAngle, endAngle, totalAngle);
				startAngle = endAngle;
				totalAngle = value / (max - min) * (360 - 2 * gapAngle);
				endAngle = startAngle + totalAngle;
				if (endAngle >= 360) {
					endAngle -= 360;
				}
				drawArc (valueArc, centerX, centerY, radius, startAngle, endAngle, totalAngle);
			
				// draw the remainder
				startAngle = endAngle;
				totalAngle = -min/ (max-min) * (360 - 2 * gapAngle);
				endAngle = 270 - gapAngle;
				drawArc (remainderArc, centerX, centerY, radius, startAngle, endAngle, totalAngle);
			} else {
				// With the same range and value -20: startArc spans 150 degrees from 300 to 90,
				// negativeArc spans 60 from 90 to 150, and remainderArc spans 90 from 150 to 240.
				negativeArc.setVisible (true);
				valueArc.setVisible (false);
				
				totalAngle = max / (max - min) * (360 - 2*gapAngle);
				startAngle = 270 + gapAngle;
				endAngle = startAngle + totalAngle;
				if (endAngle >= 360) {
					endAngle -= 360;
				}
				drawArc (startArc, centerX, centerY, radius, startAngle, endAngle, totalAngle);
				
				startAngle = endAngle;
				totalAngle = -value / (max - min) * (360 - 2 * gapAngle);
				endAngle = startAngle + totalAngle;
				if (endAngle >= 360) {
					endAngle -= 360;
				}
				drawArc (negativeArc, centerX, centerY, radius, startAngle, endAngle, totalAngle);
			
				// draw the remainder
				startAngle = endAngle;
				totalAngle = (value - min) / (max - min) * (360 - 2 * gapAngle);
				endAngle = 270 - gapAngle;
				drawArc (remainderArc, centerX, centerY, radius, startAngle, endAngle, totalAngle);
			}
		} else {
			// Example with min 0, max 100, value 25 and gap 30: startArc covers 225 degrees from
			// 300 to 165, and valueArc covers 75 from 165 to 240.
			totalAngle = (max - value) / (max - min) * (360 - 2*gapAngle);
			startAngle = 270 + gapAngle;
			endAngle = startAngle + totalAngle;
			if (endAngle >= 360) {
				endAngle -= 360;
			}
			drawArc (startArc, centerX, centerY, radius, startAngle, endAngle, totalAngle);
			
			startAngle = endAngle;
			totalAngle = (value - min) / (max - min) * (360 - 2 * gapAngle);
			endAngle = 270 - gapAngle;
			drawArc (valueArc, centerX, centerY, radius, startAngle, endAngle, totalAngle);
		}
	
		// draw the end ticks
		endTick.setStartX (centerX + radius * outerRadiusPct / 100 * Math.cos (Math.toRadians (270 - gapAngle)) );
		// Each tick starts at the outer band edge and reaches the full radius at one end of the
		// ring, so it points outward.
		endTick.setStartY (centerY - radius * outerRadiusPct / 100 * Math.sin (Math.toRadians (270 - gapAngle)) );
		endTick.setEndX (centerX + radius  * Math.cos (Math.toRadians (270 - gapAngle)) );
		endTick.setEndY (centerY - radius * Math.sin (Math.toRadians (270 - gapAngle)) );
		
		startTick.setStartX (centerX + radius * outerRadiusPct / 100 * Math.cos (Math.toRadians (270 + gapAngle)) );
		startTick.setStartY (centerY - radius * outerRadiusPct / 100 * Math.sin (Math.toRadians (270 + gapAngle)) );
		startTick.setEndX (centerX + radius  * Math.cos (Math.toRadians (270 + gapAngle)) );
		startTick.setEndY (centerY - radius * Math.sin (Math.toRadians (270 + gapAngle)) );
		
		// draw the end labels  and title
		minLabel.setPrefSize (width * minLabelW / 100, height * minLabelH / 100);
		// Labels are sized and placed again on every redraw, so they follow the pane size.
		minLabel.resizeRelocate (width * minLabelX / 100, height * minLabelY / 100, width * minLabelW / 100, height * minLabelH / 100);
		
		maxLabel.setPrefSize (width * maxLabelW / 100, height * maxLabelH / 100);
		maxLabel.resizeRelocate (width * maxLabelX / 100, height * maxLabelY / 100, width * maxLabelW / 100, height * maxLabelH / 100);
		
		subtitleLabel.setPrefSize (width * subtitleW / 100, height * subtitleH / 100);
		subtitleLabel.resizeRelocate (width * subtitleX / 100, height * subtitleY / 100, width * subtitleW / 100, height * subtitleH / 100);
		valueLabel.setPrefSize (width * valueLabelW / 100, height * valueLabelH / 100);
		valueLabel.resizeRelocate (width * valueLabelX / 100, height * valueLabelY / 100, width * valueLabelW / 100, height * valueLabelH / 100);
		titleLabel.setPrefSize (width * titleW / 100, height * titleH / 100);
		titleLabel.resizeRelocate (width * titleX / 100, height * titleY / 100, width * titleW / 100, height * titleH / 100);
	}
}
