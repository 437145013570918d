/*
 * Tells a file chooser how to show image files: JPEG and GIF files get a 32-pixel thumbnail icon
 * in place of a name, and each file gets a type description by suffix.
 */
package com.Dalrarel.settings.menu;

import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

public class ImageFileView extends FileView {
	Component component;

	public ImageFileView(Component parent) {
		component = parent;
	}

	public String getDescription(File file) {
		return getTypeDescription(file);
	}

	public Icon getIcon(File file) {
		if (file.isDirectory())
			return null;

		// Lower-casing first lets "PHOTO.GIF" get a thumbnail just as "photo.gif" does.
		String s = file.getName().toLowerCase();
		if (s.endsWith(".jpg") || s.endsWith(".gif"))
			return new ScaledImageIcon(this, file.getAbsolutePath());

		return null;
	}

	public String getName(File file) {
		String s = file.getName();
		// The suffix test here is case-sensitive, so "photo.jpg" shows only its icon while
		// "PHOTO.JPG" keeps its name.
		if (s.endsWith(".jpg"))
			return "";

		if (s.endsWith(".gif"))
			return "";

		// A file with an empty name, such as a file-system root, is shown by its full path.
		if (s.equals(""))
			return file.getPath();
		else
			return s;

	}

	public String getTypeDescription(File file) {
		String s = file.getName().toLowerCase();
		if (file.isDirectory())
			return "Folder";

		if (s.endsWith(".jpg"))
			return "JPEG Image";

		if (s.endsWith(".gif"))
			return "GIF Image";
		else
			return "Generic File";
	}

	public Boolean isTraversable(File file) {
		return file.isDirectory() ? Boolean.TRUE : Boolean.FALSE;
	}
}
