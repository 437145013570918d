/*
 * Wraps another icon and paints it turned a quarter turn either way, upside down, or by any angle
 * about its centre. For quarter turns the reported width and height are swapped, while upside down
 * and angled keep the wrapped icon's size. Painting works on a copy of the Graphics: it translates
 * to the rotation point, rotates, then lets the wrapped icon paint itself.
 */
package com.Dalrarel.a.a.widget;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

public class RotatedIcon implements Icon
{
	private Icon	icon;
	private RotationDirection	direction;
	private double angle;

	public RotatedIcon(Icon icon)
	{
	this(icon, RotationDirection.UP);
	}

	public RotatedIcon(Icon icon, RotationDirection direction)
	{
	this.icon = icon;
	this.direction = direction;
	}

	/**
	 * The other constructor is called first to set ABOUT_CENTER, then the angle is stored in
	 * degrees; the other constructors leave it at 0.
	 */
	public RotatedIcon(Icon icon, double angle)
	{
	this(icon, RotationDirection.ABOUT_CENTER);
	this.angle = angle;
	}

	public Icon	getIcon()
	{
	return icon;
	}

	public RotationDirection	getDirection()
	{
	return direction;
	}

	public double getAngle()
	{
	return angle;
	}

	public int getIconWidth()
	{
	if (direction == RotationDirection.UPSIDE_DOWN
		|| direction == RotationDirection.ABOUT_CENTER)
	{
		return icon.getIconWidth();
	}
	else
	{
		return icon.getIconHeight();
	}
	}

	public int getIconHeight()
	{
	if (direction == RotationDirection.UPSIDE_DOWN
		|| direction == RotationDirection.ABOUT_CENTER)
	{
		return icon.getIconHeight();
	}
	else
	{
		return icon.getIconWidth();
	}
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
	Graphics2D g2 = (Graphics2D)g.create();
	int cWidth = icon.getIconWidth() / 2;
	int cHeight = icon.getIconHeight() / 2;
	// Halving an odd size rounds down, so a one-pixel shift keeps the icon centred; for example,
	// width 15 gives cWidth 7 and Xadjust -1.
	int Xadjust = icon.getIconWidth() % 2 == 0 ? 0 : -1;
	int Yadjust = icon.getIconHeight() % 2 == 0 ? 0 : -1;

	if (direction == RotationDirection.DOWN) 
	{
		// After a quarter turn the icon is the wrapped height wide and the wrapped width tall, so
		// its centre is at x+cHeight, y+cWidth.
		g2.translate((x + cHeight), (y + cWidth));
		g2.rotate(Math.toRadians(90));
		icon.paintIcon(c, g2, -cWidth, Yadjust - cHeight);
		}
		else if(direction == RotationDirection.UP)
		{
			g2.translate((x + cHeight), (y + cWidth));
			g2.rotate(Math.toRadians(-90));
			icon.paintIcon(c, g2, Xadjust - cWidth, -cHeight);
		}
		else if (direction == RotationDirection.UPSIDE_DOWN) 
		{
			g2.translate((x + cWidth), (y + cHeight));
			g2.rotate(Math.toRadians(180));
			icon.paintIcon(c, g2, Xadjust - cWidth, Yadjust - cHeight);
		} 
		else if (direction == RotationDirection.ABOUT_CENTER) 
		{
			// The clip is the unrotated bounds, so corners that swing outside them at angles such
			// as 45 degrees are cut off.
			g2.setClip(new Rectangle(x, y,
					icon.getIconWidth(), icon.getIconHeight()));
	
			AffineTransform old = g2.getTransform();
			AffineTransform at = new AffineTransform();
			at.concatenate(old);
			at.rotate(Math.toRadians(angle), (x + cWidth), (y + cHeight));
	
			g2.setTransform(at);
			icon.paintIcon(c, g2, x, y);
	
			g2.setTransform(old);
		}
	}
}
