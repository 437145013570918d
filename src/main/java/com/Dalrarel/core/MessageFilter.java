package com.Dalrarel.core;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and ".csv" files in the playback export chooser.
 */
public class MessageFilter extends FileFilter
{
    @Override
    public boolean accept(File file)
    {
        // Folders stay listed so the chooser can browse; the extension test ignores case, e.g.
        // DATA.CSV.
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".csv");
    }

    @Override
    public String getDescription()
    {
        return "CSV files (*.csv)";
    }
}
