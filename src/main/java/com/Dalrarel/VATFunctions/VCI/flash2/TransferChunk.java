/*
 * Stores one segment's data with its address; the constructor clones the array, so the caller's
 * later changes don't reach it.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

public class TransferChunk {
    final static public int TYPE_ZERO = 0;
    final static public int TYPE_ONE  = 1;
    public int address;
    public int segment;
    public char[] data;

    public TransferChunk(int address, int segment, char[] data) {
        this.address = address;
        this.segment = segment;
        this.data = data.clone();
    }
}
