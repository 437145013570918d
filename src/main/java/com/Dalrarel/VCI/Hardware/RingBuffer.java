/*
 * Fixed-capacity FIFO of character and timestamp pairs. Entries are allocated once and overwritten
 * in place, so push never allocates. Reads from an empty buffer or at an out-of-range position
 * return 0, which cannot be told apart from a stored zero.
 */
package com.Dalrarel.VCI.Hardware;

class RingBuffer
{
    private int count = 0;
    private int capacity;
    private int writeIndex = 0;
    private int readIndex = 0;
    private Entry[] entries;
    
    public RingBuffer(int capacity)
    {
        this.capacity = capacity;
        entries = new Entry[capacity];
        for (int i=0; i<capacity; i++)
            entries[i] = new Entry((char)0,0);
    }
    
    public int size()
    {
		return count;
    }
    
    /**
     * When the buffer is full the value is dropped with no signal; a capacity of 0 stores nothing.
     */
    public void push(char val, long time)
    {
        if (count < capacity)
        {
            entries[writeIndex].value = val;
            entries[writeIndex].timestamp = time;
            writeIndex++;
            if (writeIndex >= capacity)
                writeIndex = 0;
            count++;
        }
    }
    
    public char peekValue()
    {
        if (count > 0)
        {
            return entries[readIndex].value;
        }
        else return 0;
    }
    
    public long peekTimestamp()
    {
        if (count > 0)
        {
            return entries[readIndex].timestamp;
        }
        else return 0;
    }
    
    public char valueAt(int pos)
    {
        if (pos >= 0 && pos < count)
        {
            // Position counts from the oldest entry and wraps once; example: capacity 8, readIndex
            // 6 and pos 3 give index 9, which becomes 1.
            int index = readIndex + pos;
            if (index >= capacity)
                index -= capacity;
            return entries[index].value;
        }
        else return 0;
    }
    
    public long timestampAt(int pos)
    {
        if (pos >= 0 && pos < count)
        {
            int index = readIndex + pos;
            if (index >= capacity)
                index -= capacity;
            return entries[index].timestamp;
        }
        else return 0;
    }
    
    /**
     * Discards the oldest entry; does nothing when empty.
     */
    public void pop()
    {
         if (count > 0)
        {
            readIndex++;
            if (readIndex >= capacity)
                readIndex = 0;
            count--;
        }
    }
}
