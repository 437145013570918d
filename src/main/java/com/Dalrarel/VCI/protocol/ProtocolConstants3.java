package com.Dalrarel.VCI.protocol;

/**
 * Request tables of the VCU sessions. The template contents are not in the code: the tables are
 * sized by their callers (tables 0 to 4) and built empty; every table carries the module id
 * (HEADER_INDICES), none is flagged or given the short timeout.
 */
interface ProtocolConstants3 {

    /**
     * Five rows of length zero until a caller sizes them; the sizes start at 0.
     */
    char[][] DEFAULT_TABLE_DATA = new char[5][0];
    int[] DEFAULT_TABLE_SIZES = new int[5];

    int[] FLAGGED_INDICES = new int[] {};
    int[] TIMEOUT_INDICES = new int[] {};
    int[] HEADER_INDICES = new int[] {0, 1, 2, 3, 4};
}
