/*
 * Describes one option of a preferences section: its code, access flags, display text, layout row
 * and column data, numeric range and step, current value, and the choice values held in children.
 * The constructor derives the type in kind from the access flags. The text is either fixed or tied
 * to a parsed StringValue, and only tied items refresh their text, and their children's, from the
 * catalog in resolve().
 */
package com.Dalrarel.core;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.script.StringValue;

import java.util.ArrayList;
import java.util.Properties;

/**
 * One option inside a PreferenceSection.
 */
public class PreferenceItem {
    public static final int TYPE_NONE    = 0;
    public static final int TYPE_TEXT    = 1;
    public static final int TYPE_LIST    = 2;
    public static final int TYPE_NUMBER  = 3;
    public static final int TYPE_DATE    = 4;
    public static final int TYPE_BOOLEAN = 5;
    public static final int TYPE_LINK    = 6;
    public static final int TYPE_GROUP   = 7;

    public static final int MODE_NONE  = 0;
    public static final int MODE_READ  = 1;
    public static final int MODE_WRITE = 2;

    /**
     * Bit masks combined in flags. The constructor reads ACCESS_PUBLIC and ACCESS_PROTECTED to
     * choose kind, and PreferenceSection counts the items without ACCESS_HIDDEN.
     */
    public static final int ACCESS_PUBLIC   =  1;
    public static final int ACCESS_PROTECTED=  2;
    public static final int ACCESS_HIDDEN   =  4;
    public static final int ACCESS_LOCKED   =  8;
    public static final int ACCESS_READONLY = 16;

    public char code;
    public int flags;
    public String text;
    public String name;
    public int size;
    public int row;
    public int kind = TYPE_NONE;          // TYPE_XXX
    public int start = 0;
    public int step = 1;
    public int multiplier = 1;
    public double minValue, maxValue;
    public String hint;
    public Object value = null;
    public ParameterValue owner = null;
    public Properties settings = null;
    public int order;
    public StringParameter binding = null;
    private StringValue source = null;
    public int depth = 0;
    public int index = 0;
    public String key;
    public int propertyIndex, columnCount, rowCount;
    /** the row panel the preferences tab built for this item */
    public Object panel = null;

    public ArrayList<ActionOptionValue> children = new ArrayList<ActionOptionValue>();

    public PreferenceItem(
        char code,
        int flags,
        StringValue sourceValue,
        int row,
        int start,
        String hint
    ) {
        this(code, flags, sourceValue.value, row, start, hint);
        // This is assigned after the delegated constructor, which sets source to null; keeping it
        // here is what makes resolve() refresh the text.
        source = sourceValue;
    }

    public PreferenceItem(
        char code,
        int flags,
        String text,
        int row,
        int start,
        String hint
    ) {
        this.code = code;
        this.flags = flags;
        source = null;
        this.text = text;
        this.row = row;
        this.start = start;
        this.hint = hint;

        // ACCESS_PUBLIC takes precedence over ACCESS_PROTECTED: flags 3 give TYPE_TEXT, flags 2
        // give TYPE_LIST, and flags without either bit leave TYPE_NONE.
        if ((flags & ACCESS_PUBLIC) != 0) kind = TYPE_TEXT;
        else if ((flags & ACCESS_PROTECTED) != 0) kind = TYPE_LIST;
    }

    // ───────────────────────────────────────────────────────────────────
    /**
     * If this item was bound to a StringValue at parse time, refresh
     * text from the catalog. Then recurses into children.
     */
    public void resolve(Catalog catalog) {
        // An item built from a plain string returns here, so its children are not resolved either.
        if (source == null) return;
        text = catalog.getDescription(source.index);

        for (int i = 0; i < children.size(); ++i) {
            children.get(i).resolve(catalog);
        }
    }
}
