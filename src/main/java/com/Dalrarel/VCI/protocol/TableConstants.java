/*
 * Empty template arrays plus row sizes 10 and 100, which FaultCodeSession.onConfig installs as its
 * tables.
 */
package com.Dalrarel.VCI.protocol;

interface TableConstants {

	static final int FAULT_CODE_ID = 0x58;
	static final char[][] EMPTY_NAMES = new char[][] {};
	static final int[] EMPTY_IDS = new int[] {};
	static final int ZERO = 0;
	static final int ONE = 1;
	static final char[][] EMPTY_TABLES = new char[][] {};
	static final int[] TABLE_SIZES = new int[] { 10, 100 };
}
