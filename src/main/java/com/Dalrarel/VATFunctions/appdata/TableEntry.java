package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * One node of the application data option tree that InitApplicationDataMenu loads: its children
 * (ids into the option table), the option texts and flags, and the value sets attached to it.
 */
class TableEntry {
    public int id;
    public int depth;
    /**
     * Children hold ids, not entries; look them up in the option table.
     */
    public ArrayList<Integer> children = new ArrayList<Integer>();
    public String optionTypeName = "";
    public int typeSource;
    public String description = "";
    public int descriptionSource;
    public String descriptionIndex;
    public String userQuestion;
    public String searchName = "";
    public boolean isDefault = false;
    public boolean appDataOnly = false;
    public int flags;
    public int machineFlag = 0;
    public ArrayList<ValueSet> extraValues = new ArrayList<ValueSet>();
    public ArrayList<ValueSet> extraItems = new ArrayList<ValueSet>();
    public ArrayList<ValueSet> appDataItems = new ArrayList<ValueSet>();

    /**
     * Only id and depth are set here. The strings start empty, except descriptionIndex and
     * userQuestion, which start null.
     */
    public TableEntry(int id, int depth) {
        this.id = id;
        this.depth = depth;
    }
}
