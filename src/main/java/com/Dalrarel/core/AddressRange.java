/*
 * Reads a start address and a size from a definition value set, where the address arrives split
 * across two int fields and is joined into one long.
 */
package com.Dalrarel.core;

import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

class AddressRange
{

    private static final int ADDRESS_INDEX = 1;

    private static final int SIZE_INDEX = 2;

    private static final int EXTENSION_INDEX = 3;

    public long address;

    public int size;

    /**
     * Class constructor
     * @param definition
     */
    public AddressRange(ValueSet definition)
    {
        this.address = ((IntValue) definition.values.get(ADDRESS_INDEX)).value;

        this.size = ((IntValue) definition.values.get(SIZE_INDEX)).value;

        // The extension is read into a long and shifted there, so its bits land above bit 16
        // without int overflow. Example: low part 0x1234 and extension 0x2 give 0x1234 + 0x20000 =
        // 0x21234.
        long v = ((IntValue) definition.values.get(EXTENSION_INDEX)).value;

        // the third field holds the bits above bit 16
        this.address += (v << 16);
    }
}
