/*
 * Holds one selectable value of a PreferenceItem, with its index and display position. The text
 * comes either from a plain string or from a parsed StringValue, and resolve() refreshes it from
 * the catalog only in the second case.
 */
package com.Dalrarel.core;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.script.StringValue;

public class ActionOptionValue {

    public PreferenceItem parent;
    public int index;
    public int position;
    public String text;
    private StringValue source = null;

    public ActionOptionValue(PreferenceItem p, int i, int order, StringValue sv) {
        this(p, i, order, sv.value);
        // This must come after the delegated constructor, which resets source to null; keeping
        // source here is what lets resolve() refresh the text later.
        source = sv;
    }

    public ActionOptionValue(PreferenceItem p, int i, int order, String value) {
        parent = p;
        index = i;
        position = order;
        source = null;
        text = value;
    }

    public void resolve(Catalog catalog) {
        if (source == null) return;
        text = catalog.getDescription(source.index);
    }

}
