package com.Dalrarel.a.a.widget;

import java.awt.Dimension;

import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Basic slider look with the style number chosen in the settings and an optional fixed thumb
 * size; a width or height of 0 keeps the basic thumb size.
 */
public class StyledSliderUI extends BasicSliderUI
{
	protected int style;
	protected int fixedWidth;
	protected int fixedHeight;

	public StyledSliderUI(int style, int width, int height)
	{
		// No slider is passed in; BasicSliderUI takes its slider in installUI.
		super(null);
		this.style = style;
		this.fixedWidth = width;
		this.fixedHeight = height;
	}

	@Override
	protected Dimension getThumbSize()
	{
		Dimension size = super.getThumbSize();
		// Both sizes must be positive; one 0 or negative value keeps the basic thumb size.
		if (fixedWidth > 0 && fixedHeight > 0)
			size.setSize(fixedWidth, fixedHeight);
		return size;
	}
}
