/*
 * Holds one parsed hex line: the whole byte array, its load address, the data byte count, the
 * record type, and the index where the data begins.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

class DataRecord {
    public int[] data;
    public long address;
    public int count;
    public int type;
    public int offset;

    public DataRecord(int[] data, long address, int count, int type, int offset) {
        this.data = data;
        this.address = address;
        this.count = count;
        this.type = type;
        this.offset = offset;
    }
}
