/*
 * Limits the editor's file chooser to folders, so navigation still works, and to files whose
 * extension is exactly "gif"; a file with no extension is rejected.
 */
package com.Dalrarel.settings.menu;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ImageFileFilter extends FileFilter {
	public boolean accept(File file) {
		if (file.isDirectory())
			return true;
		String s = ExtensionUtil.getExtension(file);
		if (s != null) {
			if (s.equals("gif"))
				return true;
		} else {
			return false;
		}
		return false;
	}

	public String getDescription() {
		return "Just Images";
	}

}
