/*
 * Slider look that draws a bevelled thumb and track and, on horizontal sliders, overlays coloured
 * range marks and a selection band placed in percent of the track width. Callers set
 * selectionStart, selectionEnd and fillFraction directly and supply ranges through setRanges; -1
 * switches each of these off. When fillFraction is set, the thumb is stretched to that share of
 * the track, centred on its usual position and clamped inside the track, and its reduced height is
 * fixed on the first such paint. A click in the track jumps the value to the mouse position
 * instead of stepping it.
 */
package com.Dalrarel.a.a.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;

public class SliderUI extends StyledSliderUI
{
	/**
	 * Factory in the form Swing uses to look up a UI class; it passes zeros for the size arguments
	 * and enables painting.
	 */
	public static ComponentUI createSliderUI(JComponent c)
	{
		return new SliderUI(0,0,0,true);
	}
	
	/**
	 * For each group, start positions in percent (0 to 100) of the track width; negative entries
	 * are skipped when painting, and group i is drawn in rangeColors[i].
	 */
	double[][] ranges = null;
	double rangeSize = 0;
	
	/**
	 * Percent positions of the two selection marks; any negative value hides a mark.
	 */
	public double selectionStart = -1;
	public double selectionEnd = -1;
	/**
	 * Share from 0 to 1 of the track width that the thumb stretches to; exactly -1 keeps the
	 * normal thumb.
	 */
	public double fillFraction = -1;
	
	Color[] rangeColors = null;
	
	public boolean paintEnabled = true;
	
	/**
	 * thumbY and thumbHeight are computed once, on the first filled paint, and reused afterwards,
	 * so later changes to thumbRect do not move them.
	 */
	boolean thumbSized = false;
	int thumbY;
	int thumbHeight;
	
	public SliderUI(int width, int height, int oversize, boolean paintEnabled)
	{
		super(width, height, oversize);
		this.paintEnabled = paintEnabled;
	}
	
	/**
	 * Both arrays are copied element by element. colors needs at least ranges.length entries, or
	 * the copy loop throws. width becomes rangeSize, also in percent: 2 on a 300-pixel track gives
	 * 6-pixel marks.
	 */
	public void setRanges(double[][] ranges, Color[] colors, double width)
	{
		this.ranges = new double[ranges.length][];
		this.rangeColors = new Color[colors.length];
		
		for (int i = 0; i < ranges.length; i++)
		{
			rangeColors[i] = colors[i];
			this.ranges[i] = new double[ranges[i].length];
			for (int j = 0; j < ranges[i].length; j++)
				this.ranges[i][j] = ranges[i][j];
		}
		rangeSize = width;
	}
	
	/**
	 * Only the ranges are dropped; rangeSize stays and still sizes the selection marks.
	 */
	public void clearRanges()
	{
		ranges = null;
	}
	
	public void paintThumb(Graphics g)
	{
		if (!paintEnabled)
			return;
		
		// knobBounds is thumbRect itself, not a copy, so the resizing below also changes the thumb
		// rectangle the base class uses.
		Rectangle knobBounds = thumbRect;
		
		if (fillFraction != -1)
		{
			Rectangle fillBounds = trackRect;
			
			// Example: with a 200-pixel track and fillFraction 0.25, the thumb becomes 50 pixels
			// wide, centred on the old thumb centre, then shifted back inside the track if it
			// sticks out.
			int fillPos = (int)(fillBounds.width*fillFraction);
			int center = thumbRect.x + thumbRect.width/2;
			knobBounds.width = fillPos;
			knobBounds.x = center - knobBounds.width/2;
			if (knobBounds.x < fillBounds.x)
				knobBounds.x = fillBounds.x;
			if (knobBounds.x + knobBounds.width > fillBounds.x + fillBounds.width)
				knobBounds.x = fillBounds.x + fillBounds.width - knobBounds.width;
			if (!thumbSized)
			{
				// On the first pass the height is halved and the thumb is moved down by half of
				// that to stay vertically centred; for example, height 20 gives thumbHeight 10 and
				// y plus 5.
				thumbHeight = knobBounds.height / 2;
				thumbSized = true;
				knobBounds.y += thumbHeight / 2;
				thumbY = knobBounds.y;
			}
			knobBounds.y = thumbY;
			knobBounds.height = thumbHeight;
		}
		
	    int w = knobBounds.width;
	    int h = knobBounds.height;

	    g.translate(knobBounds.x, knobBounds.y);

	    if (slider.isEnabled())
	    {
	    	g.setColor(slider.getBackground());
	    }
	    else
	    {
	    	g.setColor(slider.getBackground().darker());
	    }
	    // A filled thumb always uses the darker background. When ticks are off, the gradient paint
	    // below replaces this colour for the fill.
	    if (fillFraction != -1)
		    g.setColor(slider.getBackground().darker());

	    // Without ticks the thumb is a rectangular bevelled block; with ticks it becomes a pointer
	    // aimed at the tick marks.
	    if (!slider.getPaintTicks())
	    {
	    	GradientPaint grad = new GradientPaint(0, 0, Color.white, 20, 20, Color.lightGray,false);
	    	((Graphics2D)g).setPaint(grad);
	    	g.fillRect(0, 0, w, h);

		    g.setColor(Color.black);
		    g.drawLine(0, h-1, w-1, h-1);
		    g.drawLine(w-1, 0, w-1, h-1);

		    g.setColor(getHighlightColor());
		    g.drawLine(0, 0, 0, h-2);
		    g.drawLine(1, 0, w-2, 0);

		    g.setColor(getShadowColor());
		    g.drawLine(1, h-2, w-2, h - 2);
		    g.drawLine(w-2, 1, w-2, h-3);
	    }
	    else if (slider.getOrientation() == JSlider.HORIZONTAL)
	    {
		    // The horizontal pointer is a rectangle over a triangle whose depth is half the thumb
		    // width; for example, w 11 gives cw 5.
		    int cw = w / 2;
		    g.fillRect(1, 1, w-3, h-1-cw);
		    Polygon p = new Polygon();
		    p.addPoint(1, h-cw);
		    p.addPoint(cw - 1, h - 1);
		    p.addPoint(w-2, h-1-cw);
		    g.fillPolygon(p);

		    g.setColor(getHighlightColor());
		    g.drawLine(0, 0, w-2, 0);
		    g.drawLine(0, 1, 0, h-1-cw);
		    g.drawLine(0, h-cw, cw-1, h-1);

		    g.setColor(Color.black);
		    g.drawLine(w-1, 0, w-1, h-2-cw);
		    g.drawLine(w-1, h-1-cw, w-1-cw, h-1);

		    g.setColor(getShadowColor());
		    g.drawLine(w-2, 1, w-2, h-2-cw);
		    g.drawLine(w-2, h-1-cw, w-1-cw, h-2);
	    }
	    else
	    {
		    // The vertical pointer points right for left-to-right orientation and left otherwise,
		    // with depth half the thumb height.
		    int cw = h / 2;
		    ComponentOrientation o = slider.getComponentOrientation();
		    if (o.isLeftToRight())
		    {
    			g.fillRect(1, 1, w-1-cw, h-3);
			    Polygon p = new Polygon();
			    p.addPoint(w-cw-1, 0);
			    p.addPoint(w-1, cw);
			    p.addPoint(w-1-cw, h-2);
			    g.fillPolygon(p);

			    g.setColor(getHighlightColor());
			    g.drawLine(0, 0, 0, h-2);
			    g.drawLine(1, 0, w-1-cw, 0);
			    g.drawLine(w-cw-1, 0, w-1, cw);

			    g.setColor(Color.black);
			    g.drawLine(0, h-1, w-2-cw, h-1);
			    g.drawLine(w-1-cw, h-1, w-1, h-1-cw);

			    g.setColor(getShadowColor());
			    g.drawLine(1, h-2, w-2-cw, h-2);
			    g.drawLine(w-1-cw, h-2, w-2, h-cw-1);
    		}
    		else
    		{
    			g.fillRect(5, 1, w-1-cw, h-3);
			    Polygon p = new Polygon();
			    p.addPoint(cw, 0);
			    p.addPoint(0, cw);
			    p.addPoint(cw, h-2);
			    g.fillPolygon(p);

			    g.setColor(getHighlightColor());
			    g.drawLine(cw-1, 0, w-2, 0);
			    g.drawLine(0, cw, cw, 0);

			    g.setColor(Color.black);
			    g.drawLine(0, h-1-cw, cw, h-1);
			    g.drawLine(cw, h-1, w-1, h-1);

			    g.setColor(getShadowColor());
			    g.drawLine(cw, h-2, w-2, h-2);
			    g.drawLine(w-1, 1, w-1, h-2);
    		}
		}

	    // The translation is undone because g belongs to the caller and is painted with
	    // afterwards.
	    g.translate(-knobBounds.x, -knobBounds.y);
	}

	public void paintTrack(Graphics g)
	{
		Rectangle bounds = trackRect;
		if (slider.getOrientation() == JSlider.HORIZONTAL)
		{
		    int cy = trackBuffer;
		    // The groove sits two pixels above the vertical middle of the track, and marks span
		    // from -cw to +cw around it.
		    int cw = (bounds.height / 2) - 2;
		    int w = bounds.width;

		    g.translate(bounds.x, bounds.y + cw);
		    

		    if (paintEnabled)
		    {
			    g.setColor(getShadowColor());
			    g.drawLine(0, 0, w-1, 0);
			    g.drawLine(0, 1, 0, 2);

			    g.setColor(getHighlightColor());
			    g.drawLine(0, 3, w, 3);
			    g.drawLine(w, 0, w, 3);

			    g.setColor(Color.black);
			    g.drawLine(1, 1, w-2, 1);
			    if (selectionStart >= 0)
			    {
			    	g.setColor(new Color(128,0,0));
			    	// Marks are in percent of width: w 300, selectionStart 25 and rangeSize 2 draw
			    	// a 6-pixel bar at x 75.
			    	g.fillRect((int)(w*selectionStart/100),-cw,(int)(rangeSize*w/100),cw*2);
			    }
			    if (selectionEnd >= 0)
			    {
			    	g.setColor(new Color(128,0,0));
			    	g.fillRect((int)(w*selectionEnd/100),-cw,(int)(rangeSize*w/100),cw*2);
			    }
			    // The outline box joining the two marks is drawn only when the end lies after the
			    // start.
			    if (selectionStart >= 0 && selectionEnd > selectionStart)
			    {
			    	g.setColor(new Color(128,0,0));
			    	double x0 = w*selectionStart/100;
			    	double x1 = w*selectionEnd/100-x0;
			    	g.drawRect((int)x0,-cw,(int)x1,cw*2);
			    }
			}
		    // Range marks are drawn even when paintEnabled is false.
		    if (ranges != null)
		    {
		    	for (int i = 0; i < ranges.length; i++)
		    	{
		    		g.setColor(rangeColors[i]);
		    		for (int j = 0; j < ranges[i].length; j++)
		    		{
		    			if (ranges[i][j] < 0) continue;
		    			g.fillRect((int)(w*ranges[i][j]/100),-cw,(int)(rangeSize*w/100),cw*2);
		    		}
		    	}
		    }

		    g.translate(-bounds.x, -(bounds.y + cw));
		}
		else
		{
		    // Vertical sliders get only the groove, with no selection or range marks.
		    int cw = (bounds.width / 2) - 2;

		    int cx = trackBuffer;
		    int cx2 = cx;
		    int cy2 = bounds.height;

		    g.translate(bounds.x + cw, bounds.y);

		    g.setColor(getShadowColor());
		    g.drawLine(0, 0, 0, cy2 - 1);
		    g.drawLine(1, 0, 2, 0);

		    g.setColor(getHighlightColor());
		    g.drawLine(3, 0, 3, cy2);
		    g.drawLine(0, cy2, 3, cy2);

		    g.setColor(Color.black);
		    g.drawLine(1, 1, 1, cy2 - 2);

		    g.translate(-(bounds.x + cw), -bounds.y);
		}
	}
	
	/**
	 * Only horizontal sliders get labels, each drawn 20 pixels above labelRect.y. Keys outside
	 * minimum to maximum are skipped, and each key must be an Integer.
	 */
	public void paintLabels(Graphics g)
	{
		Rectangle labelRect = this.labelRect;
		Dictionary tbl = slider.getLabelTable();

	    if (tbl != null)
	    {
	    	Enumeration keys = tbl.keys();
	    	int min = slider.getMinimum();
	    	int max = slider.getMaximum();

	    	while (keys.hasMoreElements())
	    	{
	    		Integer k = (Integer)keys.nextElement();
	    		int value = k.intValue();
	    		if (value >= min && value <= max)
	    		{
	    			Component valueLabel = (Component)tbl.get(k);
	    			if (slider.getOrientation() == JSlider.HORIZONTAL)
	    			{
	    				g.translate(0, labelRect.y - 20);
	    				paintHorizontalLabel(g, value, valueLabel);
	    				g.translate(0, -(labelRect.y - 20));
	    			}
	    		}
	    	}
	    }
	}
	
	/**
	 * The direction is ignored; the value is taken straight from the mouse position on the
	 * slider's axis.
	 */
	protected void scrollDueToClickInTrack(int direction)
	{
		int value = slider.getValue();
		if (slider.getOrientation() == JSlider.HORIZONTAL)
		{
		    value = this.valueForXPosition(slider.getMousePosition().x);
		}
		else if (slider.getOrientation() == JSlider.VERTICAL)
		{
		    value = this.valueForYPosition(slider.getMousePosition().y);
		}
		slider.setValue(value);
	}

}
