/*
 * Shared empty tables for ExtendedEcuSession's request configuration.
 */
package com.Dalrarel.VCI.protocol;

interface CodeTables
{
	public static final char[][] EMPTY_ROWS = new char[0][];
	public static final int[] EMPTY_IDS = new int[0];
	public static final int[] OFFSET_IDS = new int[0];
	
}
