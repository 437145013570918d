/*
 * ListItem is a named entry built from a script value set or from a bare name, used to pull
 * matching conversion items into a ProjectNode. The full constructor reads a flags integer and a
 * catalog string index, and resolves that index through the Catalog held in the frame's scratch
 * pad. collectMatching filters a list of ConversionItem objects by a flag bit, a filter array, an
 * exclusion list and this entry's name. It adds each one that passes to the node's objects,
 * skipping any the node already holds. The static helpers treat an ArrayList of entries as a set
 * keyed by exact, case-sensitive name.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Implements the raw Comparable, so compareTo casts its argument, and comparing with any object
 * that is not a ListItem throws ClassCastException.
 */
public class ListItem
        implements Comparable
{

    /**
     * These constants serve as list indices: 0 is the flags integer and 1 is the name string.
     * TYPE_SECONDARY also serves as the hidden-flag bit mask and as the scratch-pad slot that
     * holds the Catalog.
     */
    private static final int TYPE_PRIMARY = 0;
    private static final int TYPE_SECONDARY = 1;
    private static final int TYPE_DEFAULT = 1;

    public String name;
    public String displayName;
    /**
     * Set only by the full constructor, when bit 0 of flags is set.
     */
    public boolean hidden;
    public int flags;
    /**
     * Passed to FileUtils.matchesName during matching; the name-only constructor never assigns it,
     * so it stays null there.
     */
    private Frame2 context;

    /**
     * Value 0 must be an IntValue and value 1 a StringValue, and the string's index picks both the
     * name and the description from the Catalog. For example, flags 3 gives 3 & 1 = 1, so hidden
     * is true; flags 2 gives 0, so hidden stays false.
     */
    public ListItem(ValueSet valueSet, String typeName, Frame2 frame2)
    {

        hidden = false;
        context = frame2;
        Catalog catalog = (Catalog)frame2.scratchPad.getState(TYPE_SECONDARY);
        flags = ((IntValue)valueSet.values.get(TYPE_PRIMARY)).value;
        name = catalog.getName(((StringValue)valueSet.values.get(TYPE_SECONDARY)).index);
        displayName = catalog.getDescription(((StringValue)valueSet.values.get(TYPE_SECONDARY)).index);
        if((flags & TYPE_SECONDARY) != 0)
            hidden = true;
    }

    /**
     * Display name equals the name, and flags stay 0 and hidden stays false. The frame argument is
     * ignored, so context is left null.
     */
    public ListItem(String name, Frame2 frame2)
    {

        this.name = name;
        displayName = name;
    }

    //collect all values matching conditions
    public void collectMatching(ProjectNode projectnode, ArrayList<ConversionItem> items, ArrayValue filter, ArrayList<ListItem> exclusions)
    {

        // Walks items in order, and each item must pass every check below before it is added to
        // projectnode.objects.
        int index = 0;
        for(; index < items.size(); index++)
        {
            ConversionItem conversionitem = items.get(index);

            // Items with bit 0x100000 of params[2] set are skipped outright.
            if((conversionitem.params[2] & 0x100000) > 0){
                continue;
            }

            if(!FileUtils.matchesFilter(conversionitem.params[3], filter))
                continue;

            boolean exception = false;

            // Exclusions are checked before this entry's own name, and the first exclusion whose
            // name matches the pidName ends the scan.
            int listIndex = 0;

            for(; listIndex < exclusions.size(); listIndex++)
                if(FileUtils.matchesName(conversionitem.pidName, exclusions.get(listIndex).name, context))
                {
                    exception = true;
                    break;
                }

            // containsObject keeps repeated calls from adding the same item to the node twice.
            if(!exception && FileUtils.matchesName(conversionitem.pidName, name, context)
                    && !projectnode.containsObject(conversionitem))
                projectnode.objects.add(conversionitem);
        }

    }

    /**
     * Exact, case-sensitive name match. A null name throws.
     */
    public static boolean containsName(ArrayList<ListItem> items, String name)
    {
        // Linear scan in list order; an entry whose own name is null also throws, because
        // String.compareTo rejects a null argument.
        for(int index = 0; index < items.size(); index++)
        {
            if(name.compareTo(items.get(index).name) == 0)
                return true;
        }

        return false;
    }

    //add newValue to a collection unless it already exists
    public static void addIfAbsent(ArrayList<ListItem> items, ListItem newValue)
    {
        // When a name is already present, the new entry is dropped, so the first entry with a
        // given name wins.
        if(!containsName(items, newValue.name))
            items.add(newValue);
    }

    //remove a value from collection by comparision to it's name
    public static void removeByName(ArrayList<ListItem> items, String name)
    {
        // Only the first entry with the name is removed, and the loop returns at once, so later
        // duplicates remain in the list.
        for(int index = 0; index < items.size(); index++)
        {
            if(name.compareTo(items.get(index).name) == 0)
            {
                items.remove(index);
                return;
            }
        }

    }

    /**
     * Uses String ordering, which is lexicographic by char value and case-sensitive, so "B" sorts
     * before "a".
     */
    public int compareName(ListItem other)
    {
        return name.compareTo(other.name);
    }

    @Override
    public int compareTo(Object obj)
    {
        return compareName((ListItem)obj);
    }
}
