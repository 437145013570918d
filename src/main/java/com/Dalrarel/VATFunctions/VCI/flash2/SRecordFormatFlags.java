/*
 * Holds the same values 0, 2 and 4 as IntelHexFormatFlags and is inherited by FlashImageProcedure.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

interface SRecordFormatFlags
{
    int NONE = 0;
    int WIDTH_2 = 2;
    int WIDTH_4 = 4;
}
