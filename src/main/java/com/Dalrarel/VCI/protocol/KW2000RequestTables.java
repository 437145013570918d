package com.Dalrarel.VCI.protocol;

/**
 * Request tables of the KW2000 protocol by init mode (0 to 3): the requests (0 to 30), the
 * packets (0 to 28), the option of each mode and the byte that marks a multi-frame reply (-1 for
 * none). The template contents are not in the code: the tables are built empty.
 */
interface KW2000RequestTables {

    /** Header length by KWP format byte: length in the format byte, a length byte, address bytes, both. */
    int[] HEADER_LENGTHS = new int[] {1, 2, 3, 4};
    /**
     * All four modes hold -1, so no mode marks a multi-frame reply by a byte.
     */
    int[] RESPONSE_INDICES = new int[] {-1, -1, -1, -1};

    /**
     * Four init modes by 31 request slots; groupTemplates is four by 29 packet slots. Every slot
     * starts as an empty array.
     */
    char[][][] templateSets = new char[4][31][0];
    int[] lengthTable = new int[31];
    char[][][] groupTemplates = new char[4][29][0];
    int[] groupIndices = new int[29];
}
