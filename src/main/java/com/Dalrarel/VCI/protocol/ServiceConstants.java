/*
 * Shared constants for the protocol classes: the code-response mode byte, status results, option
 * selectors and empty tables that onConfig installs as default request and slot templates.
 */
package com.Dalrarel.VCI.protocol;

interface ServiceConstants {

    /**
     * Compared with the first response payload byte; any other value is logged and returns 583.
     */
    static final int MODE_W = 0x57;

	static final int STATUS_OK = 0;
	static final int STATUS_ONE = 1;
	static final int STATUS_TWO = 2;
    static final int STATUS_THREE = 3;

    static final char[][] EMPTY_CHAR_TABLES = new char[][] {};
    static final int[] EMPTY_INT_TABLE = new int[] {};
    static final char[][] EMPTY_CHAR_TABLES_ALT = new char[][] {};

    static final int[] EMPTY_INT_TABLE_ALT = new int[] {};

    /**
     * The protocol compares its mode selector against OPT_ONE to OPT_THREE to pick which mode code
     * collection requests.
     */
    static final int OPT_ZERO = 0;
    static final int OPT_ONE = 1;
    static final int OPT_TWO = 2;

    static final int OPT_THREE = 3;
    static final int OPT_FOUR = 4;
    static final int OPT_FIVE = 5;
    static final int LEVEL_ZERO = 0;
    static final int LEVEL_ONE = 1;
    static final int LEVEL_TWO = 2;

}
