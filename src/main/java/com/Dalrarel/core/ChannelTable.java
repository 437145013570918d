/*
 * Wraps a header value set whose item 1 is an entry count and whose items 2 and 3 are arrays of
 * segment definitions. Each section is built lazily into its own list of FormatSegment by
 * FlashProcedure.checkNodes and is then read by index through the byte and length getters. A load
 * method must run before the matching getters, because the lists stay null until then.
 */
package com.Dalrarel.core;

import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.settings.ErrorLogger;

import java.util.ArrayList;

class ChannelTable
{

    private static final int COUNT_INDEX = 1;

    private static final int FIRST_SECTION_INDEX = 2;

    private static final int SECOND_SECTION_INDEX = 3;

    /**
     * Copied once from header item 1 in the constructor; it is not updated if the header changes
     * later.
     */
    public int entryCount;

    /**
     * Null means not loaded yet; once a list exists, loadFirstSection returns at once, so it also
     * acts as the loaded flag.
     */
    private ArrayList<FormatSegment> firstSection = null;

    private ArrayList<FormatSegment> secondSection = null;

    /**
     * Kept so the sections can be built and counted later from items 2 and 3.
     */
    public ValueSet header;

    public ChannelTable(ValueSet header)
    {
        this.header = header;

        this.entryCount = ((IntValue) header.values.get(1)).value;
    }

    /**
     * Loads the first section once.
     * 
     * @param channel
     * @param delay
     * @param errorLogger
     * @param values
     */
    public int loadFirstSection(int channel, int delay, ErrorLogger errorLogger, long[] values)
    {
        // A second call does no work, even if the first build left the list short. To rebuild, the
        // list has to be set back to null.
        if (this.firstSection != null)
        {
            return 0;
        }

        // The list is assigned before it is filled, so it counts as loaded from this point on
        // whatever checkNodes does. The method returns 0 on every path.
        this.firstSection = new ArrayList<FormatSegment>();

        FlashProcedure.checkNodes(this.firstSection, (ArrayValue) header.values.get(2), channel, delay, errorLogger, values);

        return 0;
    }

    /**
     * Loads the second section once.
     * 
     * @param channel
     * @param delay
     * @param errorLogger
     * @param values
     */
    public int loadSecondSection(int channel, int delay, ErrorLogger errorLogger, long[] values)
    {
        if (this.secondSection != null)
        {
            return 0;
        }

        this.secondSection = new ArrayList<FormatSegment>();

        // Same pattern as the first section, but it reads header item 3.
        FlashProcedure.checkNodes(this.secondSection, (ArrayValue) this.header.values.get(3), channel, delay, errorLogger, values);

        return 0;
    }

    /**
     * Calling this before loadFirstSection throws NullPointerException, and an index at or past
     * the list size throws IndexOutOfBoundsException.
     */
    public char[] getFirstBytes(int index)
    {
        return this.firstSection.get(index).payload;
    }

    /**
     * Get second Bytes.
     * 
     * @param index
     * @return
     */
    public char[] getSecondBytes(int index)
    {
        return this.secondSection.get(index).payload;
    }

    /**
     * Returns the count field read from the segment's definition, not the length of its payload
     * array.
     */
    public int getFirstLength(int index)
    {
        return this.firstSection.get(index).count;
    }

    /**
     * Get second length
     * 
     * @param index
     * @return
     */
    public int getSecondLength(int index)
    {
        return this.secondSection.get(index).count;
    }

    /**
     * Get first count
     * @return
     */
    public int getFirstCount()
    {
        // Counts the definitions in the header directly, so it works before any load and does not
        // depend on how many segments were built.
        return ((ArrayValue) this.header.values.get(2)).items.size();
    }

    /**
     * Get second count
     * @return
     */
    public int getSecondCount()
    {
        return ((ArrayValue) this.header.values.get(3)).items.size();
    }
}
