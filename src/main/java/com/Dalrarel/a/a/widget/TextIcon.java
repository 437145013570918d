package com.Dalrarel.a.a.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * An Icon that paints text, either horizontally or as characters stacked
 * vertically.
 */
public class TextIcon implements PropertyChangeListener, Icon
{
	private JComponent component;
	private Orientation2 orientation;
	private String text;
	private Font font;
	private Color color;
	private int padding;
	private int width;
	private int height;
	private String[] labelChars;
	private int[] charWidths;

	/**
	 * Use the provided text as the Icon text and assign the default orientation
	 * of HORIZONTAL
	 * 
	 * @param component
	 *            the owning component
	 * @param text
	 *            the string to paint
	 */
	public TextIcon(JComponent component, String text)
	{
		this(component, text, Orientation2.HORIZONTAL);
	}

	/**
	 * Use the provided text and orientation
	 * 
	 * @param component
	 *            the owning component
	 * @param text
	 *            the string to paint
	 * @param orientation
	 *            the orientation of the text
	 */
	public TextIcon(JComponent component, String text, Orientation2 orientation)
	{
		this.component = component;
		this.orientation = orientation;
		setText(text);

		// Relayouts when the component font changes, but only while no explicit font is set.
		component.addPropertyChangeListener("font", this);
	}

	/**
	 * Get the orientation of the text, HORIZONTAL or VERTICAL
	 */
	public Orientation2 getOrientation()
	{
		return orientation;
	}

	/**
	 * Get the text that will displayed
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Set the text to be displayed. This will change the preferred width and
	 * height of the Icon.
	 */
	public void setText(String text)
	{
		this.text = text;
		updateLayout();
	}

	/**
	 * Get the Font used to paint the Icon
	 */
	public Font getFont()
	{
		if (font == null)
			return component.getFont();
		else
			return font;
	}

	/**
	 * Set the Font used to paint the Icon
	 */
	public void setFont(Font font)
	{
		this.font = font;
		updateLayout();
	}

	/**
	 * Get the Color used to paint the Icon
	 */
	public Color getColor()
	{
		if (color == null)
			return component.getForeground();
		else
			return color;
	}

	/**
	 * Set the Color used to paint the Icon
	 */
	public void setColor(Color color)
	{
		this.color = color;
		// Color does not affect size, so a repaint is enough, without relayout.
		component.repaint();
	}

	/**
	 * Get the padding on each end of the text (left/right or top/bottom)
	 */
	public int getPadding()
	{
		return padding;
	}

	/**
	 * Set the padding on each end of the text (left/right or top/bottom). This
	 * will change the preferred width and height of the Icon.
	 */
	public void setPadding(int padding)
	{
		this.padding = padding;
		updateLayout();
	}

	private void updateLayout()
	{
		Font font = getFont();
		FontMetrics metrics = component.getFontMetrics(font);

		if (orientation == Orientation2.HORIZONTAL)
		{
			width = metrics.stringWidth(text) + padding * 2;
			height = metrics.getHeight();
		}
		else if (orientation == Orientation2.VERTICAL)
		{
			//
			// Vertical text is drawn as single characters stacked on top of
			// each other
			//
			width = 0;
			// These arrays are built only for vertical text, and only vertical painting reads
			// them.
			labelChars = new String[text.length()];
			charWidths = new int[text.length()];

			for (int i = 0; i < text.length(); i++)
			{
				labelChars[i] = text.substring(i, i + 1);
				charWidths[i] = metrics.stringWidth(labelChars[i]);
				width = Math.max(width, charWidths[i]);
			}

			//
			// Make the width a bit wider than the widest character, this
			// helps separate the text from other components
			//
			width += (metrics.getLeading() + 2) * 2;

			//
			// Get the height of the text based on the number of characters
			// that the text contains
			//
			height = metrics.getHeight() - metrics.getDescent();
			// For example, height 16 and descent 4 give 12 per character. Five characters with
			// padding 3 give 66.
			height = height * text.length();
			height += padding * 2;
		}

		// Makes the owner lay out again for the new icon size.
		component.revalidate();
	}

//
//  Implement the Icon interface
//
	public int getIconWidth()
	{
		return width;
	}

	public int getIconHeight()
	{
		return height;
	}

	public void paintIcon(Component component, Graphics g, int x, int y)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		g2.setFont( getFont() );
		g2.setColor( getColor() );
		FontMetrics fontMetrics = g2.getFontMetrics();

		if (orientation == Orientation2.HORIZONTAL)
		{
			// Shifting by the ascent puts the top of the text at the icon's top edge.
			g2.translate(x, y + fontMetrics.getAscent());
			g2.drawString(text, padding, 0);
		}
		else if (orientation == Orientation2.VERTICAL)
		{
			// The first baseline and each step use height minus descent, matching the height
			// computed in updateLayout.
			int yy = fontMetrics.getAscent() - fontMetrics.getDescent() + padding;
			int deltaY = fontMetrics.getHeight() - fontMetrics.getDescent();

			for (int i = 0; i < text.length(); i++)
			{
				// Each character is centred within the icon width.
				int xx = Math.round((getIconWidth() - charWidths[i]) / 2.0f);
				g2.drawString(labelChars[i], x + xx, y + yy);
				yy += deltaY;
			}
		}
	}

	//
	// Implement PropertyChangeListener
	//
	public void propertyChange(PropertyChangeEvent e)
	{
		// An explicit font overrides the component font, so its changes are ignored then.
		if (font == null)
			updateLayout();
	}

}
