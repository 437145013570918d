package com.Dalrarel.VATFunctions.reporting;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and ".zip" archives in the export chooser.
 */
public class ZipFileFilter extends FileFilter
{
    @Override
    public boolean accept(File file)
    {
        // Folders always pass so the user can move through them. The ending check ignores case, so
        // "DATA.ZIP" shows too.
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".zip");
    }

    @Override
    public String getDescription()
    {
        return "Zip archives (*.zip)";
    }
}
