/*
 * Holds a mutable index and count pair with an optional SearchKey link, which both constructors
 * start as null.
 */
package com.Dalrarel.core;

class Slot
{
    public int index;
    public int count;
    public SearchKey link;
    public Slot(int x)
    {
        count = 0;
        link = null;
        index = x;
    }

    public Slot(int x, int cnt)
    {
        count = 0;
        link = null;
        index = x;
        count = cnt;
    }
}
