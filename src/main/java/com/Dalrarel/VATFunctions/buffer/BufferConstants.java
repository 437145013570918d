/*
 * Integer constants shared by the buffer classes: bit flags, buffer mode codes, operation codes
 * and a fixed table of weights. Classes take them by implementing the interface, as BufferAccessor
 * does.
 */
package com.Dalrarel.VATFunctions.buffer;

public interface BufferConstants {
	/**
	 * Each flag is a distinct power of two, so several can be combined in one int with OR and
	 * tested separately with AND.
	 */
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_4 = 4;
	public static final int FLAG_8 = 8;
	public static final int FLAG_16 = 16;

	public static final int BUFFER_MODE_0 = 0;
	public static final int BUFFER_MODE_1 = 1;
	public static final int BUFFER_MODE_2 = 2;
	public static final int BUFFER_MODE_3 = 3;
	public static final int OPERATION_0 = 0;
	public static final int OPERATION_1 = 1;
	public static final int OPERATION_2 = 2;
	public static final int OPERATION_3 = 3;
	public static final int OPERATION_4 = 4;
	public static final int OPERATION_5 = 5;
	public static final int OPERATION_6 = 6;
	public static final int OPERATION_7 = 7;
	public static final int OPERATION_8 = 8;
	public static final int OPERATION_9 = 9;
	public static final int OPERATION_10 = 10;
	public static final int OPERATION_11 = 11;
	public static final int OPERATION_12 = 12;
	public static final int OPERATION_13 = 13;
	public static final int OPERATION_14 = 14;
	public static final int OPERATION_15 = 15;
	public static final int OPERATION_16 = 16;
	public static final int OPERATION_17 = 17;
	public static final int OPERATION_18 = 18;
	public static final int OPERATION_19 = 19;
	public static final int OPERATION_20 = 20;
	public static final int OPERATION_21 = 21;
	public static final int OPERATION_22 = 22;
	public static final int OPERATION_23 = 23;
	public static final int OPERATION_24 = 24;
	public static final int OPERATION_25 = 25;

	/**
	 * Holds 25 entries whose values are only 0, 1 or 2; valid indexes run from 0 to 24.
	 */
	public static final int WEIGHT_TABLE[] = {
			 0,  0, 0, 0, 0,
			 0,  1, 1, 1, 1,
			 1,  1, 0, 0, 1,
			 1,  2, 2, 2, 2,
			 0,  0, 1, 2, 2 };
}
