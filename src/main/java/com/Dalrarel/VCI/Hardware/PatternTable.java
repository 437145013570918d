/*
 * Maps up to 256 slots to Channel handlers, all null after construction, alongside a default
 * handler and an id.
 */
package com.Dalrarel.VCI.Hardware;

class PatternTable
{
    public static final int TABLE_SIZE = 256;

    public Channel[] handlers = new Channel[TABLE_SIZE];
    public Channel defaultHandler;
    public int id;

    public PatternTable(Channel defaultHandler, int id)
    {
        this.defaultHandler = defaultHandler;
        this.id = id;
        for (int i=0; i<TABLE_SIZE; i++)
            handlers[i] = null;
    }
}
