/*
 * Tests messages against an int pattern and keeps the id buckets found under it; matches never
 * reads pattern elements 0 and 1.
 */
package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.VCI.MessageBuffer;

import java.util.ArrayList;

// for ID filtering
class MessagePattern
{
    public int[] pattern;
    public int matchCount = 0;
    public ArrayList<IdBucket> buckets = new ArrayList<IdBucket>();

    public MessagePattern(int [] pattern)
    {
        this.pattern = pattern;
    }

    /**
     * Linear scan that returns the first bucket with that id, or null.
     */
    public IdBucket findBucket(int id)
    {
        for (int i=0; i<buckets.size(); i++)
        {
            if (buckets.get(i).id == id)
            {
                return buckets.get(i);
            }
        }
        return null;
    }

    /**
     * With a positive header, pattern[2] must equal the header and pattern[3] onward must equal
     * chars from index 0; otherwise pattern[2] onward is compared from chars[0]. A longer message
     * still matches; example: pattern {x, y, 7, 9} matches header 7 with chars[0] 9 and a length
     * of 1 or more.
     */
    public boolean matches(MessageBuffer message)
    {
        if (message.header > 0)
        {
            if (message.header != pattern[2])
                return false;
            if (pattern.length - 3 > message.length)
                return false;
            for (int i=3; i<pattern.length; i++)
                if (pattern[i] != message.chars[i-3])
                    return false;
        }
        else
        {
            if (pattern.length - 2 > message.length)
                return false;
            for (int i=2; i<pattern.length; i++)
                if (pattern[i] != message.chars[i-2])
                    return false;
        }
        return true;
    }
}
