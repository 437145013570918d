/*
 * Holds nine slot numbers, each set to -1 at construction, plus a label and a message buffer.
 */
package com.Dalrarel.VCI;

public class ChannelState implements VciComponent
{
    public int[] slots = new int[9];
    public String label = "";
    public MessageBuffer buffer = null;

    public ChannelState()
    {
        for (int i=0; i<9; ++i)
            slots[i] = -1;
    }
}
