/*
 * Width values 0, 2 and 4, inherited by HexImageProcedure through implementing this interface.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

interface IntelHexFormatFlags
{
    int NONE = 0;
    int WIDTH_2 = 2;
    int WIDTH_4 = 4;
}
