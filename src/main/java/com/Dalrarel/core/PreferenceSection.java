package com.Dalrarel.core;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.script.StringValue;

import java.util.ArrayList;

/**
 * A titled group of PreferenceItems.
 */
public class PreferenceSection {
    public String title;
    public String description;
    private StringValue source; // null if title set eagerly
    public ArrayList<PreferenceItem> items = new ArrayList<PreferenceItem>();

    /**
     * Section bound to a parsed StringValue; the title is refreshed
     * from the catalog by resolve().
     */
    public PreferenceSection(StringValue tv, Catalog catalog) {
        source = tv;
        title = tv.value;
        // The description comes from the catalog's name entry and is set only here. resolve()
        // later replaces just the title, from the description entry.
        description = catalog.getName(tv.index);
    }

    /**
     * Section whose title is known up front.
     */
    public PreferenceSection(String text) {
        source = null;
        title = text;
        description = text;
    }

    public void resolve(Catalog catalog) {
        // A section without a source returns early, so its items are not resolved either.
        if (source == null) return;
        title = catalog.getDescription(source.index);

        for (int i = 0; i < items.size(); ++i) items.get(i).resolve(catalog);
    }

    /**
     * Number of items not flagged ACCESS_HIDDEN.
     */
    public int countVisible() {
        int count = 0;

        for (int i = 0; i < items.size(); ++i) {
            PreferenceItem item = items.get(i);
            // Only the ACCESS_HIDDEN bit matters. For example, flags 5 are hidden and flags 3 are
            // counted.
            if ((item.flags & PreferenceItem.ACCESS_HIDDEN) == 0) {
                ++count;
            }
        }
        return count;
    }
}
