/*
 * Protocol constants whose EMPTY_ arrays are all empty, unlike the same-named arrays in
 * StatusConstants.
 */
package com.Dalrarel.VCI.protocol;

interface ParamConstants {

	static final int MODE_CODE = 0x53;
	static final char[][] EMPTY_NAMES = new char[][] {};
	static final int[] EMPTY_IDS = new int[] {};
	static final char[][] EMPTY_TABLES = new char[0][];
	static final int[] EMPTY_BUFFER = new int[0];
	
}
