/*
 * Describes one user-defined list stored on disk by Java serialization: a name, a display name, a
 * relative file path kept in directory, key/value entries, tags and flags. save writes the whole
 * object to absolutePath + directory and delete2 removes that same file, so both need the same
 * base path ending in a separator. getValue, containsTag and containsFlag scan linearly with
 * exact, case-sensitive comparison; matchesAll checks that every given entry has an equal-valued
 * entry here, which CustomListStore uses for filtering.
 */
package com.Dalrarel.navlog.userlists;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class CustomListFile implements Serializable
{
    /**
     * Must stay the same for files written earlier to deserialize; a mismatch makes
     * CustomListStore.reload skip those files.
     */
    private static final long     serialVersionUID = -4933341123379262577L;
    public String                 name;
    /**
     * Appended directly to the base path with no separator, e.g. base "/lists/" and "a.ser" give
     * "/lists/a.ser".
     */
    public String                 directory;
    public String                 displayName;
    public ArrayList<OptionEntry> entries          = new ArrayList<OptionEntry>();
    public ArrayList<String>      tags             = new ArrayList<String>();
    public ArrayList<String>      flags            = new ArrayList<String>();

    /***************************************************************************
     * Standard Constructor
     **************************************************************************/
    public CustomListFile(String _name, String _directory)
    {
        name = _name;
        directory = _directory;
        // displayName starts equal to name; filterLists matches its text filter against
        // displayName, not name.
        displayName = name;
    }

    /***************************************************************************
     * Save Custom List - as serialized object
     **************************************************************************/
    public int save(String absolutePath)
    {
        // Returns 0 on success; any exception while opening or writing jumps to return 1 and is
        // not reported further.
        try
        {
            FileOutputStream fos = new FileOutputStream(absolutePath + directory);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(this);
            oos.close();
            fos.close();
            return 0;
        } catch (Exception e)
        {
        }
        return 1;
    }

    /***************************************************************************
     * Get the value associated with the given key - string
     **************************************************************************/
    public String getValue(String key)
    {
        for (int i = 0; i < entries.size(); i++)
        {
            OptionEntry oe = entries.get(i);
            // The first entry with a matching key wins, so a later duplicate key is never
            // returned; a null key argument throws from compareTo.
            if (oe.key.compareTo(key) == 0)
                return oe.value;
        }
        return null;
    }

    /***************************************************************************
     * Does it contain the given tag?
     **************************************************************************/
    public boolean containsTag(String t)
    {
        for (int i = 0; i < tags.size(); i++)
        {
            if (tags.get(i).compareTo(t) == 0)
                return true;
        }
        return false;
    }

    public boolean containsFlag(String f)
    {
        for (int i = 0; i < flags.size(); i++)
        {
            if (flags.get(i).compareTo(f) == 0)
                return true;
        }
        return false;
    }

    /***************************************************************************
     * Find the entry with the given key
     **************************************************************************/
    private OptionEntry findEntry(String key)
    {
        for (int i = 0; i < entries.size(); i++)
        {
            OptionEntry entry = entries.get(i);
            if (entry.key.compareTo(key) == 0)
                return entry;
        }
        return null;
    }

    /***************************************************************************
     * Match the contents of the given entry - whether the key exists and the
     * value matches
     **************************************************************************/
    private boolean matchesEntry(OptionEntry entry)
    {
        OptionEntry myFind = findEntry(entry.key);
        if (myFind == null)
            return false;
        // A key present with a different value counts as no match, e.g. entry (mode, a) against
        // stored (mode, b) gives false.
        return myFind.value.compareTo(entry.value) == 0;
    }

    /***************************************************************************
     * Delete ourselves from the disk
     **************************************************************************/
    public void delete2(String absolutePath)
    {
        File f = new File(absolutePath + directory);
        // The boolean result of File.delete is ignored, so a missing or locked file leaves no sign
        // here.
        f.delete();
    }

    /***************************************************************************
     * Check if our entries match every entry from the given array list
     **************************************************************************/
    public boolean matchesAll(ArrayList<OptionEntry> entries2)
    {
        // An empty list matches every CustomListFile, so filterLists applies no entry test when
        // filterEntries is empty.
        for (int i = 0; i < entries2.size(); i++)
        {
            OptionEntry oe = entries2.get(i);
            if (!matchesEntry(oe))
                return false;
        }
        return true;
    }
}
