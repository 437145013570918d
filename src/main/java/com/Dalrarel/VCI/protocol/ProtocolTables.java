/*
 * Shared, zero-length request tables and index arrays for protocols holding no templates.
 */
package com.Dalrarel.VCI.protocol;

interface ProtocolTables {
	static final char[][] emptyTable = new char[][] {};
	final static int[] emptyIndexes = new int[] {};
}
