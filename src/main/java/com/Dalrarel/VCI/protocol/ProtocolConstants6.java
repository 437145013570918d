/*
 * Holds the shared constants for ProtocolConfigModule: reply codes, template tables, pad modes and
 * default frame offsets.
 */
package com.Dalrarel.VCI.protocol;

interface ProtocolConstants6
{
    int ackValue = 0xFC;

    int nakValue = 0xF2;

    char[][] emptyTemplates = new char[][]{};
    int[] emptyLengths = new int[]{};

    char[][] defaultTemplates = new char[][]
            {
            };
    int[] defaultLengths = new int[]
            {
            };
    /**
     * padMode and endPadMode use these: modeFillZero appends 0, modeFillFF appends 255, and
     * modeCopyId repeats the group's last id.
     */
    int modeNone = 0x00;
    int modeFillZero = 0x01;
    int modeFillFF = 0x02;
    int modeCopyId = 0x03;
    int modeUnused = 0x04;
    int modeLast = 0x05;



    /**
     * onConfig gives this same array to both setFrameIndices and setCompareIndices.
     */
    int[] defaultOffsets = new int[]
            {
            -1, 1, 2, 3
            };

}
