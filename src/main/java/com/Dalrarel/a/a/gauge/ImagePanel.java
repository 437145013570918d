package com.Dalrarel.a.a.gauge;

import com.Dalrarel.app.component.ComponentDescriptor;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JComponent;

/**
 * Draws an image, stretched to fill the component unless flag bit 1 asks for natural size.
 */
public class ImagePanel extends JComponent {
	private static final long serialVersionUID = 1L;
	protected Image image = null;

	private ComponentDescriptor options;

	public ImagePanel(ComponentDescriptor op) {
		options = op;
	}

	public void loadImage(String a) {
		image = Toolkit.getDefaultToolkit().getImage(a);
	}

	// In natural-size mode the image may not cover the component, so it is never opaque and Swing
	// paints the parent behind it.
	@Override
	public boolean isOpaque() {
		return super.isOpaque() && (options.flags & 1) == 0;
	}

	// flag bit 1: keep natural image size, bit 2: center it
	@Override
	public void paint(Graphics g) {

		int w, h;
		super.paint(g);
		if (image != null) {
			if ((options.flags & 1) > 0) {

				w = image.getWidth(null);
				h = image.getHeight(null);
				// Image size is -1 while loading, so centering waits until a width is known.
				if ((options.flags & 2) > 0 && w > 0)
					g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, this);
				else
					g.drawImage(image, 0, 0, this);
			} else {
				g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
			}
		}
	}
}
