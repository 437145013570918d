/*
 * One character with its long timestamp; RingBuffer preallocates these and overwrites both fields
 * in place.
 */
package com.Dalrarel.VCI.Hardware;

class Entry
{
    char value;
    long timestamp;
    
    public Entry(char value, long timestamp)
    {
        this.value = value;
        this.timestamp = timestamp;
    }
}
