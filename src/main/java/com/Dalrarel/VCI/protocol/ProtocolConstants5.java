package com.Dalrarel.VCI.protocol;

/**
 * Request tables of the KW2000 protocol for Chrysler modules (requests 0 to 30, frames 0 to 17).
 * The template contents are not in the code: the tables are built empty and filled by onConfig.
 */
interface ProtocolConstants5 {

    int STATE_ZERO = 0;

    char[][] EMPTY_FRAMES = new char[31][0];
    int[] EMPTY_INTS = new int[31];
    /**
     * 18 frame slots, 0 to 17, beside the 31 request slots above; all start empty or zero.
     */
    char[][] EMPTY_FRAMES_ALT = new char[18][0];
    int[] EMPTY_INTS_ALT = new int[18];
}
