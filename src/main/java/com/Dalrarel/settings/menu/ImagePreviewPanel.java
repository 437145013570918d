/*
 * Shows a thumbnail of the file selected in a file chooser, as the chooser's accessory. A new
 * selection or directory drops the cached icon and reloads it at once when the panel is visible;
 * otherwise paintComponent loads it lazily. Images wider than 90 pixels are scaled down and drawn
 * centred.
 */
package com.Dalrarel.settings.menu;

import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class ImagePreviewPanel extends JComponent implements
		PropertyChangeListener {
	private static final long serialVersionUID = 1L;
	ImageIcon icon;
	File file;

	public ImagePreviewPanel(JFileChooser file_chooser) {
		icon = null;
		file = null;
		// With a 100-pixel width, a 90-wide icon centres at x = 50 - 45 = 5, the same as the
		// minimum left offset used when painting.
		setPreferredSize(new Dimension(100, 50));
		file_chooser.addPropertyChangeListener(this);
	}

	public void loadPreview() {
		if (file == null) {
			icon = null;
			return;
		}
		ImageIcon imageicon = new ImageIcon(file.getPath());
		if (imageicon != null) {
			// A height of -1 keeps the aspect ratio, so a 180x120 image becomes 90x60 and an
			// 80-wide image is used unchanged.
			if (imageicon.getIconWidth() > 90)
				icon = new ImageIcon(imageicon.getImage().getScaledInstance(90,
						-1, 1));
			else
				icon = imageicon;
		}
	}

	public void propertyChange(PropertyChangeEvent propertychangeevent) {
		boolean flag = false;
		String s = propertychangeevent.getPropertyName();
		// Changing directory clears the preview, because the old selection no longer applies.
		if ("directoryChanged".equals(s)) {
			file = null;
			flag = true;
		} else if ("SelectedFileChangedProperty".equals(s)) {
			file = (File) propertychangeevent.getNewValue();
			flag = true;
		}
		if (flag) {
			icon = null;
			// When hidden, the icon stays null and the next paint loads it.
			if (isShowing()) {
				loadPreview();
				repaint();
			}
		}
	}

	protected void paintComponent(Graphics g) {
		if (icon == null)
			loadPreview();
		if (icon != null) {
			int i = getWidth() / 2 - icon.getIconWidth() / 2;
			int j = getHeight() / 2 - icon.getIconHeight() / 2;
			// In a 100x50 panel, a 90x60 icon gives j = 25 - 30 = -5, so it is drawn at the top
			// edge.
			if (j < 0)
				j = 0;
			if (i < 5)
				i = 5;
			icon.paintIcon(this, g, i, j);
		}
	}
}
