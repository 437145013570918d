package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.entity.Frame2;

/**
 * Class to store and access Css tag definitions in a file.
 * In that file each tag is stored in a block. A tag block starts with a line that is ".TagName" and ends with a line starting with }.
 * Upon loading, each tag is represented by a CssRule object. The first entry in this object is the top level .TagName line.
 * Then each of the subsequent lines found in its block are added to the CssRule.
 * This set of CssRule objects is what the dialog displays as the list of tag names - each selectable.
 * When one is selected the tag entry returns the set of lines to be edited in the popup.
 * When the save request comes to the store, the whole set of tags is re-written to the tag file.
 */
public class CssTagRegistry
{
    /**
     * Raw file lines, kept after parsing for getDashNames.
     */
    private ArrayList<String>			tags		= new ArrayList<String>();              // All lines of the css tag file
    private String[]					tagArray	= null;         // The array of tags (non-selectable lines preceeded by a "-")
    private ArrayList<CssRule>			entries		= new ArrayList<CssRule>();             // entries archived in the order read from file - one per tag
    /**
     * Keyed by selector; must stay in step with entries for every add, rename and remove.
     */
    private Hashtable<String, CssRule>	entryIndex	= new Hashtable<String, CssRule>();         // CssRule objects are also stored in the entryIndex

    private Frame2                      context;
    /**
     * Registry-level flag for unsaved changes, separate from CssRule.dirty, which marks a rule
     * bound to a property.
     */
    private boolean						dirty		= false;          // Set when entries changed and need to be saved
    private boolean						loaded		= false;          // Indicates if the property bindings have been evaluated
    private boolean						propsLoaded	= false;          // Indicates if the properties in the table has been loaded


    /**
     * Parses the tag file. A line starting with "." opens a block, and a line starting with "}"
     * closes it. Lines outside any block are dropped. Every line must be non-empty, because
     * charAt(0) throws on an empty string.
     */
    public CssTagRegistry(Frame2 context)
    {
        this.context = context;
        FileUtils.readLines(context.pathNames.getFilePath(29), tags, 0);


        CssRule current = null;
        for (int i = 0; i < tags.size(); i++)
        {
            String line = tags.get(i);
            if (line.charAt(0) == '.')
            {
                // This starts a selector definition
                current = new CssRule(line);
                // Lines belonging to an unnamed selector go to a rule that is never stored, so its
                // whole block is dropped.
                if (current.named)
                {
                    // First check to see if we aready have this selector
                    CssRule prev = entryIndex.get(current.selector);
                    // A repeated selector is merged: its later block's lines are appended to the
                    // first entry.
                    if (prev != null)
                    {
                        // We have already seen this selector - use the previous entry
                        current = prev;
                    }
                    else
                    {
                        // Don't have this one - add it to the store
                        entries.add(current);
                        entryIndex.put(current.selector, current);
                    }

                    // Add this line to the entry
                    current.addLine(line);
                }
            }
            else if (line.charAt(0) == '}')
            {
                if (current != null)
                {
                    // End current selector definition
                    current.addLine(line);
                }
                current = null;
            }
            else
            {
                // This is (or should be) a line of text in the current rule definition
                if (current != null)
                    current.addLine(line);
            }
        }
    }


    /**
     * Return the array of dash tag names.
     */
    public String[] getDashNames()
    {
        // Built once and cached; later calls return the same array even if tags changed.
        if (tagArray != null)
            return tagArray; // Already loaded

        // Create the tag name array and store in the array member
        if (tags.size() == 0)
            return null;

        // Only lines starting with "-" are stored; the remaining slots stay empty strings and are
        // sorted in with them.
        tagArray = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++)
            tagArray[i] = "";
        int n = 0;
        for (int i = 0; i < tags.size(); i++)
        {
            String s = tags.get(i);
            if (s.charAt(0) == '-')
            {
                // Store the entire tag line
                tagArray[n++] = s;
            }
        }
        if (tagArray != null)
            Arrays.sort(tagArray); // Sort in place
        return tagArray;
    }


    /**
     * Return an array list containing the top level tag names.
     */
    public ArrayList<String> getTopLevelTags()
    {
        ArrayList<String> v = new ArrayList<String>();
        for (int i = 0; i < entries.size(); i++)
        {
            CssRule entry = entries.get(i);
            if (entry.hidden)
                v.add(entry.selector);
        }
        return v;
    }


    /**
     * Return the names of the non-top-level entries that start with the given prefix.
     */
    public ArrayList<String> findTagsWithPrefix(String prefix)
    {
        ArrayList<String> v = new ArrayList<String>();

        for (int i = 0; i < entries.size(); i++)
        {
            CssRule entry = entries.get(i);
            if (entry.hidden)
                continue;
            prefix = prefix.replaceAll(" ", "_");
            if ((entry.selector.length() >= prefix.length()) && (entry.selector.substring(0, prefix.length()).compareTo(prefix) == 0))
                v.add(entry.selector);
        }

        return v;
    }


    /**
     * @return True if the specific tag is in use (Already exists in the executing tag property set).
     */
    public boolean isSelected(String tagName)
    {
        CssRule entry = entryIndex.get(tagName);
        if (entry == null)
            return false;
        // Bindings are loaded lazily, once, on the first query.
        if (!loaded)
            loadPropertyBindings();
        return (entry.dirty);
    }


    /**
     * Return the array of properties keys if this tag is in use.
     */
    public ArrayList<String> getTagKeys(String tagName)
    {
        CssRule entry = entryIndex.get(tagName);
        if (entry == null)
            return null;
        // Returns the property keys bound to this tag, or null when the tag is unknown or unbound.
        return entry.extraLines;
    }


    /**
     * Called when we first determine if significant tags are selected.
     * Loads the Properties that holds the currently executing static tag associations.
     * Mark those rules in the entry set that are referenced in the currently executing tags (for the context).
     */
    private void loadPropertyBindings()
    {
        // Set first so later calls skip the scan even if it does not complete.
        loaded = true;

        // Get the static tag assignemnt map for the executing context
        if (!propsLoaded)
            context.appConfig.loadFile(15);
        propsLoaded = true;
        Properties staticTagAssociationMap = context.appConfig.properties[15];

        Enumeration<?> objKeys = staticTagAssociationMap.propertyNames();
        while (objKeys.hasMoreElements())
        {
            String key = (String)objKeys.nextElement(); // The property key
            if (key == null)
                continue;

            // Here we have a key - get the assigned tag value associated with the key
            // If it is one of our tags - mark the tag as dirty to indicate it is in use
            String associatedTagValue = staticTagAssociationMap.getProperty(key);
            if (associatedTagValue == null)
                continue;

            // Get rid of leading and training whitespace
            associatedTagValue = associatedTagValue.trim();
            if (associatedTagValue.length() <= 0)
                continue; // Can't be a tag - no tag sets an empty value to the key

            // Get the CSSRule object (and all its associated tags) for this association
            CssRule entry = entryIndex.get(associatedTagValue);
            if (entry == null)
                continue; // Associated tag not found in our list so not a tag
            // Otherwise we have a tag that is in use
            entry.dirty = true;
            if (entry.extraLines == null)
                entry.extraLines = new ArrayList<String>();
            entry.extraLines.add(key);
        }
    }


    /**
     * Return true if a tag with the given name exists.
     */
    public boolean containsTag(String tagName)
    {
        CssRule entry = entryIndex.get(tagName);
        return (entry != null);
    }


    /**
     * Return the tag set for a specific top level tag name.
     */
    public ArrayList<String> getTagLines(String tagName)
    {
        // Returns a copy, so callers may change it freely; an unknown tag yields an empty list.
        ArrayList<String> v = new ArrayList<String>();
        CssRule entry = entryIndex.get(tagName);
        for (int i = 0; ((entry != null) && (i < entry.lines.size())); i++)
            v.add(entry.lines.get(i));
        return v;
    }


    /**
     * Replace the text for the indicated top level name or create a new one if passed.
     */
    public void setTagText(String tagName, String text, boolean createIfMissing)
    {
        // Text that does not parse as a well-formed rule is discarded without notice.
        CssRule rule = new CssRule(text);
        rule.addLine(text);
        if (!rule.isWellFormed())
            return; // Discard incoming if not well formed

        CssRule entry = entryIndex.get(tagName);
        if (entry == null)
        {
            if (!createIfMissing)
                return; // Just don't do anything if there is no selector with the passed in name
            // Otherwise create a new selector entry object
            entry = createTag(tagName);
        }
        // The whole text becomes the rule's single line, replacing all previous lines.
        entry.lines.clear();
        entry.lines.add(text);
        dirty = true;
    }


    /**
     * Save cached contents if dirty.
     */
    public void save()
    {
        // Rewrites the whole file in entry order, so merged duplicates are written once.
        if (!dirty)
            return;
        FileWriter w = null;
        try
        {
            w = new FileWriter(context.pathNames.getFilePath(29));
        }
        catch (IOException iox)
        {
            w = null;
        }
        if (w != null)
        {
            for (int i = 0; i < entries.size(); i++)
            {
                CssRule entry = entries.get(i);
                entry.writeTo(w);
            }
            try
            {
                w.close();
                dirty = false;
            }
            catch (IOException iox)
            {
            }
        }
    }


    /**
     * Create a new tag with no entries.
     */
    public CssRule createTag(String tagName)
    {
        // An empty name creates nothing and returns null, so callers that use the result must
        // check for it.
        if (tagName.length() == 0)
            return null;

        CssRule rule = new CssRule();
        rule.setClassSelector(tagName);
        entries.add(rule);
        // Indexed under rule.selector as set by setClassSelector.
        entryIndex.put(rule.selector, rule);
        dirty = true;
        return rule;
    }


    /**
     * Remove all unused tags.
     */
    public void removeUnused()
    {
        if (!loaded)
            loadPropertyBindings();
        // Find the items to remove
        ArrayList<CssRule> discards = new ArrayList<CssRule>();
        for (int i = 0; i < entries.size(); i++)
        {
            CssRule entry = entries.get(i);
            // Only hidden entries that no property references are discarded.
            if (entry.hidden && !entry.dirty)
                discards.add(entry);
        }

        // Remove all the selected items from list entries and the index
        for (int i = 0; i < discards.size(); i++)
        {
            CssRule entry = discards.get(i);
            entries.remove(entry);
            entryIndex.remove(entry.selector);
            dirty = true;
        }
        // Persists immediately; save writes only when something was removed.
        save();
    }


    /**
     * Find any existing properties with a prefix - partial key.
     */
    public ArrayList<String> findPropertyKeys(String prefix)
    {
        ArrayList<String> v = new ArrayList<String>();

        prefix = prefix.replaceAll(" ", "_");

        // Get the static tag assignemnt map for the executing context
        context.appConfig.loadFile(15);
        Properties props = context.appConfig.properties[15];
        Enumeration<?> objKeys = props.propertyNames();
        while (objKeys.hasMoreElements())
        {
            String key = (String)objKeys.nextElement(); // The property key
            if (key == null)
                continue;
            // Keys are trimmed before the case-sensitive prefix match.
            key = key.trim();
            if (key.length() <= 0)
                continue;
            if ((key.length() >= prefix.length()) && (key.substring(0, prefix.length()).compareTo(prefix) == 0))
                v.add(key);
        }
        return v;
    }


    /**
     * Rename a tag and the corresponding property if currently bound.
     */
    public void renameTag(String oldName, String newName)
    {
        CssRule entry = entryIndex.get(oldName);
        if (entry == null)
            return;
        // The index key, the selector and the first line must all change together to keep lookups
        // consistent.
        entryIndex.remove(oldName);
        entry.selector = newName;
        entryIndex.put(newName, entry); // Entry rename in the index

        if (entry.lines.size() > 0)
        {
            // replaceFirst treats oldName as a regular expression, so a "." in it matches any
            // character. Only the first match in the first line is replaced.
            String newLine = entry.lines.get(0).replaceFirst(oldName, newName);
            entry.lines.set(0, newLine);
        }

        dirty = true;

        // See if the selector was associated with a currently executing property
        if (!propsLoaded)
            context.appConfig.loadFile(15);
        Properties props = context.appConfig.properties[15];
        Enumeration<?> objKeys = props.propertyNames();
        boolean changedProp = false;
        while (objKeys.hasMoreElements())
        {
            String key = (String)objKeys.nextElement(); // The property key
            if (key == null)
                continue;

            // Here we have a key - get the assigned tag value associated with the key
            String associatedTagValue = props.getProperty(key);
            if (associatedTagValue == null)
                continue;

            // Get rid of leading and training whitespace
            associatedTagValue = associatedTagValue.trim();
            if (associatedTagValue.length() <= 0)
                continue; // Can't be a tag - no tag sets an empty value to the key

            // Properties whose trimmed value equals oldName are rebound to newName; the table is
            // saved only when at least one property changed.
            if (associatedTagValue.compareTo(oldName) == 0)
            {
                props.setProperty(key, newName);
                changedProp = true;
            }
        }
        if (changedProp)
            context.appConfig.saveFile(15);
        save(); // Persist immediately
    }
}
