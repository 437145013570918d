package com.Dalrarel.core;

import java.util.Hashtable;

/**
 * Hashtable of Slot entries keyed by integer, tagged with a slot number.
 */
class BucketTable
{
    public int slot;
    public Hashtable<Integer, Slot> entries;

    /**
     * Class constructor
     * 
     * @param slotParam
     */
    public BucketTable(int slotParam)
    {
        this.entries = new Hashtable<Integer, Slot>();
        this.slot = slotParam;
    }

    /**
     * Clear all the elements found in this table
     */
    public void clearEntries()
    {
        this.entries.clear();
    }
}
