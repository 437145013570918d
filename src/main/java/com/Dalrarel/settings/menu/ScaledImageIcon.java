/*
 * File chooser icon that loads the image at the given path and presents it as 32x32 pixels.
 */
package com.Dalrarel.settings.menu;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class ScaledImageIcon extends ImageIcon {
	private static final long serialVersionUID = 1L;
	final ImageFileView owner;

	public ScaledImageIcon(ImageFileView image_view, String s) {
		super(s);
		owner = image_view;
		// When the view's component can create an offscreen image, the picture is redrawn into a
		// 32x32 copy; otherwise the full-size image is kept and paintIcon limits the drawn size.
		Image image = image_view.component.createImage(32, 32);
		if (image == null)
			return;
		java.awt.Graphics g = image.getGraphics();
		g.drawImage(getImage(), 0, 0, 32, 32, image_view.component);
		setImage(image);
	}

	/**
	 * A fixed size keeps every chooser row the same height whatever the image.
	 */
	public int getIconHeight() {
		return 32;
	}

	public int getIconWidth() {
		return 32;
	}

	public void paintIcon(Component component, Graphics g, int i, int j) {
		int k = getImage().getWidth(owner.component);
		int l = getImage().getHeight(owner.component);
		// Each side is capped at 32 on its own, so a 64x20 image is drawn 32x20.
		if (k > 32)
			k = 32;
		if (l > 32)
			l = 32;
		g.drawImage(getImage(), i, j, k, l, component);
	}
}
