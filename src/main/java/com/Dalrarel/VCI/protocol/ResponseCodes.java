/*
 * Integer constants, plus the empty template rows, empty length list and slot offsets that
 * LegacyEcuSession installs in onConfig.
 */
package com.Dalrarel.VCI.protocol;

interface ResponseCodes
{
	public static final int CODE_A = 104;
	public static final int CODE_B = 106;
	public static final int CODE_C = 72;
	public static final int CODE_D = 107;
	public static final int CODE_AL = 83;
	public static final int CODE_G = 243;
	public static final int CODE_H = 67;
	public static final char[][] EMPTY_ROWS_I = new char[0][];
	public static final int[] EMPTY_IDS_M = new int[0];
	/**
	 * Passed as both the frame indices and the compare indices.
	 */
	public static final int[] SLOT_OFFSETS = { -1, 1, 2, 3 };
	
}
