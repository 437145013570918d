/*
 * Reads a count and a list of block definitions from a value set. build then turns each definition
 * into a FlashFormatBlock, runs it, and joins the blocks' data in definition order into one
 * payload array. payload stays null unless build finishes with 0.
 */
package com.Dalrarel.core;

import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.settings.ErrorLogger;

import java.util.ArrayList;

class FormatSegment
{
    public static final int SEGMENT_TYPE = 1;

    private static final int COUNT_INDEX = 0;

    public static final int SEGMENTS_INDEX = 1;

    /**
     * Read from the definition and not derived from the payload, so it can differ from
     * payload.length.
     */
    public int count;

    public char[] payload = null;

    /**
     * Never cleared, so each call to build appends blocks again.
     */
    private ArrayList<FlashFormatBlock> segments;

    private ArrayValue segmentDefs;

    /**
     * Class constructor
     * @param definition
     */
    public FormatSegment(ValueSet definition)
    {
        this.segments = new ArrayList<FlashFormatBlock>();
        this.segmentDefs = (ArrayValue) definition.values.get(SEGMENTS_INDEX);
        this.count = ((IntValue) definition.values.get(COUNT_INDEX)).value;
    }

    /**
     * Builds all blocks and joins their data into the payload.
     * 
     * @param channel
     * @param delay
     * @param errorLogger
     * @param values
     * @return
     */
    public int build(int channel, int delay, ErrorLogger errorLogger, long[] values)
    {
        // Stops at the first block that fails and returns 1. The blocks already added stay in
        // segments.
        for (int i = 0; i < this.segmentDefs.items.size(); ++i)
        {
            FlashFormatBlock formatBlock = new FlashFormatBlock((ValueSet) this.segmentDefs.items.get(i));

            if (formatBlock.execute(channel, delay, errorLogger, values) != 0)
            {
                return 1;
            }

            // Blocks are kept in definition order, which sets their order in the payload.
            this.segments.add(formatBlock);
        }

        int loop = 0;

        for (int l1 = 0; l1 < this.segments.size(); ++l1)
        {
            FlashFormatBlock formatBlock = this.segments.get(l1);

            if (formatBlock.data != null && formatBlock.data != null)
            {
                loop += formatBlock.data.length;
            }
        }

        // If every block produced no data, the method returns 2 and payload stays null.
        if (loop == 0)
        {
            return 2;
        }

        // Sized to the exact total. For example, blocks of 2 and 3 chars give a payload of 5.
        this.payload = new char[loop];

        int pos = 0;

        // pos runs across all blocks, so each block starts where the previous one ended.
        for (int l = 0; l < this.segments.size(); ++l)
        {
            FlashFormatBlock formatBlock = this.segments.get(l);

            if (formatBlock.data != null)
            {
                for (int j = 0; j < formatBlock.data.length; ++j)
                {
                    this.payload[pos++] = formatBlock.data[j];
                }
            }
        }

        return 0;
    }
}
