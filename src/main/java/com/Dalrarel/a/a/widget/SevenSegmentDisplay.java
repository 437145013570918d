/*
 * Draws a number as seven-segment digits on a white background. paint formats the value with up to
 * two decimals, removes the dot and remembers its position, sizes and centers one cell per
 * character, then draws a triangular point and each lit segment as a hexagon filled with a
 * gradient and outlined in black. setValue only stores the value, so the new number appears on the
 * next repaint.
 */
package com.Dalrarel.a.a.widget;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JComponent;

class SevenSegmentDisplay extends JComponent {

	private static final long serialVersionUID = 1L;
	boolean visible = true;
	/**
	 * Starts at 8, so an unset display shows "8".
	 */
	double value = 8;
	/**
	 * Columns are segments in drawing order: top, upper left, upper right, middle, lower left,
	 * lower right, bottom.
	 */
	int SEGMENT_MAP[][] = 
		{ 
				{ 1, 1, 1, 0, 1, 1, 1}, //0
				{ 0, 0, 1, 0, 0, 1, 0}, //1
				{ 1, 0, 1, 1, 1, 0, 1}, //2
				{ 1, 0, 1, 1, 0, 1, 1}, //3
				{ 0, 1, 1, 1, 0, 1, 0}, //4
				{ 1, 1, 0, 1, 0, 1, 1}, //5
				{ 1, 1, 0, 1, 1, 1, 1}, //6
				{ 1, 0, 1, 0, 0, 1, 0}, //7
				{ 1, 1, 1, 1, 1, 1, 1}, //8
				{ 1, 1, 1, 1, 0, 1, 0}, //9
				{ 0, 0, 0, 1, 0, 0, 0}};//-
	
	public SevenSegmentDisplay() {
		setForeground(Color.RED);
		setOpaque(false);
	}
	
	public void setValue(double value) {
		this.value = value;
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);

		Graphics2D g2 = (Graphics2D) g;

		g2.setColor(Color.white);
		g2.fillRect(0, 0, getWidth(), getHeight());

		g2.setColor(getForeground());

		double displayValue = value;
		// '.' is the separator looked for below, whatever the default locale
		String text = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(displayValue);

		// The dot is removed from the text, so every remaining character takes one digit cell;
		// decimalIndex is the index of the digit that follows it ("3.14" gives "314" and 1).
		int decimalIndex = -1;
		for(int i=0;i<text.length();i++) {
			if(text.charAt(i)=='.') {
				decimalIndex = i;
				String prefix = text.substring(0,i);
				text = prefix+text.substring(i+1);
			}
		}
		
		int H = getHeight();
		int halfH = H / 2;

		// Gradient endpoints use the full component height; they are in user space, so after each
		// translate the shading sits at the same place in every digit.
		GradientPaint c = new GradientPaint(0, 0, Color.darkGray,
				halfH * 60 / 100, H * 60 / 100, new Color(165, 42, 42), true);
		g2.setPaint(c);

		int segmentGap = 8;
		int segmentWidth = 20;
		// Room for eight cells unless the text is longer. Example: 160x100 and "314" give
		// digitWidth 20, under 50, so the height shrinks to 40 and the drawing moves down 30.
		int digitWidth = getWidth() / 8;

		if (text.length() > 8)
			digitWidth = getWidth() / (text.length());
		
		if (digitWidth > H / 2)
			digitWidth = H / 2;
		// Shrink the drawing height to twice the digit width and center it vertically
		if (digitWidth < H / 2) {
			int newHeight = digitWidth*2;
			g2.translate(0, (H-newHeight)/2);
			H = newHeight;
		}
		
		// Segment thickness is limited to a quarter of the cell, with the gap at 8/20 of it: a
		// 20-wide cell gives thickness 5 and gap 2.
		if (segmentWidth > digitWidth / 4) {
			segmentWidth = digitWidth / 4;
			segmentGap=segmentWidth*8/20;
		}

		// Centers the row of cells: 160 wide with three 20-wide cells gives startX 50.
		int startX = (getWidth()-digitWidth * text.length())/2;
		
		int totalWidth = digitWidth * text.length();

		g2.translate(startX, 0);
		
		if (decimalIndex > -1) {
			// The point sits on the boundary between cells decimalIndex - 1 and decimalIndex. With
			// cell 20, thickness 5, gap 2 and height 40, the triangle is (20,33), (24,38),
			// (16,38).
			int xPos = digitWidth * decimalIndex;
			int[] xs = { xPos, xPos + segmentGap + (segmentWidth / 2),
					xPos - segmentGap - (segmentWidth / 2) };
			int[] ys = { H - segmentGap - (segmentWidth), H - segmentGap,
					H - segmentGap };

			g2.setPaint(c);
			g2.fillPolygon(xs, ys, xs.length);
			g2.setPaint(Color.black);
			g2.drawPolygon(xs, ys, xs.length);
		}

		for (int i = text.length()-1; i>=0; i--) {
			if(text.charAt(i)=='.') continue;
			// Net shift is digitWidth * i, which puts character i in its own cell; the matching
			// negative translate at the end of the loop undoes it.
			g2.translate(totalWidth - digitWidth * (text.length()-i), 0);
			// Digits 0-9 index SEGMENT_MAP directly; a minus sign from a negative value uses the
			// last row, which lights only the middle segment.
			int val = text.charAt(i) == '-' ? 10 : Integer.parseInt(text.substring(i, i + 1));

			int w = digitWidth;
			
			// Each segment is a six-point hexagon with pointed ends, so adjacent segments meet at
			// angles without overlapping.
			if(SEGMENT_MAP[val][0]>0) {
				g2.setPaint(c);
				int[] xs = { segmentGap + segmentWidth / 2, segmentGap + segmentWidth,
						w - segmentWidth - segmentGap, w - segmentWidth / 2
								- segmentGap, w - segmentWidth - segmentGap,
						segmentGap + segmentWidth };
				int[] ys = { segmentGap + segmentWidth / 2, segmentGap,
						segmentGap, segmentGap + segmentWidth / 2,
						segmentGap + segmentWidth, segmentGap + segmentWidth };
				g2.fillPolygon(xs, ys, xs.length);
				g2.setPaint(Color.black);
				g2.drawPolygon(xs, ys, xs.length);
			}

			if(SEGMENT_MAP[val][1]>0) {
				g2.setPaint(c);
				int[] xs = { segmentGap + segmentWidth / 2, segmentGap + segmentWidth, segmentGap + segmentWidth,
						segmentGap + segmentWidth / 2, segmentGap, segmentGap };
				int[] ys = { segmentGap + segmentWidth / 2,
						segmentGap + segmentWidth, H / 2 - segmentWidth / 2,
						H / 2, H / 2 - segmentWidth / 2,
						segmentGap + segmentWidth };
				g2.fillPolygon(xs, ys, xs.length);
				g2.setPaint(Color.black);
				g2.drawPolygon(xs, ys, xs.length);
			}

			if(SEGMENT_MAP[val][2]>0) {
				g2.setPaint(c);
				int[] xs = { w - segmentGap - segmentWidth / 2,
						w - segmentGap, w - segmentGap,
						w - segmentGap - segmentWidth / 2,
						w - segmentGap - segmentWidth,
						w - segmentGap - segmentWidth };
				int[] ys = { segmentGap + segmentWidth / 2,
						segmentGap + segmentWidth, H / 2 - segmentWidth / 2,
						H / 2, H / 2 - segmentWidth / 2,
						segmentGap + segmentWidth };
				
				g2.fillPolygon(xs, ys, xs.length);
				g2.setPaint(Color.black);
				g2.drawPolygon(xs, ys, xs.length);
			}

			if(SEGMENT_MAP[val][3]>0) {
				g2.setPaint(c);
				int[] xs = { segmentGap + segmentWidth / 2, segmentGap + segmentWidth,
						w - segmentWidth - segmentGap, w - segmentWidth / 2
								- segmentGap, w - segmentWidth - segmentGap,
						segmentGap + segmentWidth };
				int[] ys = { H / 2, H / 2 - segmentWidth / 2,
						H / 2 - segmentWidth / 2, H / 2,
						H / 2 + segmentWidth / 2, H / 2 + segmentWidth / 2 };
				g2.fillPolygon(xs, ys, xs.length);
				g2.setPaint(Color.black);
				g2.drawPolygon(xs, ys, xs.length);
			}

			if(SEGMENT_MAP[val][4]>0) {
				g2.setPaint(c);
				int[] xs = { segmentGap + segmentWidth / 2, segmentGap + segmentWidth,
						segmentGap + segmentWidth,
						segmentGap + segmentWidth / 2, segmentGap,
						segmentGap };
				int[] ys = { H / 2, H / 2 + segmentWidth / 2,
						H - segmentGap - segmentWidth,
						H - segmentGap - segmentWidth / 2,
						H - segmentGap - segmentWidth,
						H / 2 + segmentWidth / 2 };
				g2.fillPolygon(xs, ys, xs.length);
				g2.setPaint(Color.black);
				g2.drawPolygon(xs, ys, xs.length);
			}

			if(SEGMENT_MAP[val][5]>0) {
				g2.setPaint(c);
				int[] xs = { w - segmentGap - segmentWidth / 2,
						w - segmentGap,
						w - segmentGap,
						w - segmentGap - segmentWidth / 2,
						w - segmentGap - segmentWidth,
						w - segmentGap - segmentWidth };
				int[] ys = { H / 2, H / 2 + segmentWidth / 2,
						H - segmentGap - segmentWidth,
						H - segmentGap - segmentWidth / 2,
						H - segmentGap - segmentWidth,
						H / 2 + segmentWidth / 2 };
				g2.fillPolygon(xs, ys, xs.length);
				g2.setPaint(Color.black);
				g2.drawPolygon(xs, ys, xs.length);
			}

			if(SEGMENT_MAP[val][6]>0) {
				g2.setPaint(c);
				int[] xs = { segmentGap + segmentWidth / 2, segmentGap + segmentWidth,
						w - segmentWidth - segmentGap, w - segmentWidth / 2
								- segmentGap, w - segmentWidth - segmentGap,
						segmentGap + segmentWidth };
				int[] ys = { H - segmentGap - segmentWidth / 2, H - segmentGap
						- segmentWidth, H - segmentGap - segmentWidth,
						H - segmentGap - segmentWidth / 2, H - segmentGap,
						H - segmentGap };
	
				g2.fillPolygon(xs, ys, xs.length);
				g2.setPaint(Color.black);
				g2.drawPolygon(xs, ys, xs.length);
			}
			g2.translate(-(totalWidth - digitWidth * (text.length()-i)), 0);
		}
	}
}
