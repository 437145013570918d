package com.Dalrarel.settings.menu;

import java.io.File;

/**
 * File name helper for the image choosers.
 */
public class ExtensionUtil {
	/**
	 * The lower-case text after the last dot of the file's name, or null when the name has no
	 * dot or ends with one.
	 */
	public static String getExtension(File file) {
		String s = file.getName();
		int i = s.lastIndexOf('.');
		// For example, "a.PNG" gives "png", while ".png" and "a." both give null.
		if (i > 0 && i < s.length() - 1)
			return s.substring(i + 1).toLowerCase();
		return null;
	}
}
