/*
 * Named integer constants shared by the classes that implement this interface, FlashSection and
 * MemoryBlock among them. Most groups number consecutively from 0 or 1. The MASK values are the
 * single bits 0x01 to 0x20 and can be combined with bitwise OR. STATUS_12 to STATUS_42 run from 1
 * to 4, STATUS_02 is 0, and STATUS_1_ALT repeats the value 1.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

public interface FlashConstants
{
    int SEG_KIND_0 = 0;
    int SEG_KIND_1 = 1;
    int SEG_KIND_2 = 2;
    int SEG_KIND_3 = 3;
    int SEG_KIND_4 = 4;
    int SEG_KIND_5 = 5;
    int SEG_KIND_6 = 6;
    int SEG_KIND_7 = 7;
    int SEG_KIND_8 = 8;

    int OPT_BIT_1 = 1;
    int OPT_BIT_2 = 2;

    int MASK_1 = 0x01;
    int MASK_2 = 0x02;
    int MASK_4 = 0x04;
    int MASK_8 = 0x08;
    int MASK_16 = 0x10;
    int MASK_32 = 0x20;

    int LEVEL_0 = 0;
    int LEVEL_1 = 1;
    int LEVEL_2 = 2;
    int LEVEL_3 = 3;
    int LEVEL_4 = 4;
    int LEVEL_5 = 5;
    int LEVEL_6 = 6;
    int LEVEL_7 = 7;
    int LEVEL_8 = 8;
    int LEVEL_9 = 9;
    int LEVEL_10 = 10;

    int PHASE_0 = 0;
    int PHASE_1 = 1;
    int PHASE_2 = 2;
    int PHASE_3 = 3;
    int PHASE_4 = 4;
    int PHASE_5 = 5;
    int PHASE_6 = 6;
    int PHASE_7 = 7;
    int PHASE_8 = 8;
    int PHASE_9 = 9;
    int PHASE_10 = 10;

    int STATE_0 = 0;
    int STATE_1 = 1;
    int STATE_2 = 2;
    int STATE_3 = 3;
    int STATE_4 = 4;
    int STATE_5 = 5;
    int STATE_6 = 6;

    int STATUS_12 = 1;
    int STATUS_22 = 2;
    int STATUS_32 = 3;
    int STATUS_42 = 4;

    int STATUS_02 = 0;
    int STATUS_1_ALT = 1;

}
