/*
 * An integer id with the list of int patterns collected under it.
 */
package com.Dalrarel.VCI.Hardware;

import java.util.ArrayList;

// for ID filtering.
class IdBucket
{
    public int id;
    public ArrayList<int[]> patterns = new ArrayList<int[]>();
    
    public IdBucket(int id)
    {
        this.id = id;
    }
}
