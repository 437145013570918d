package com.Dalrarel.b.fileformat;

/**
 * Field offset tables of a menu item record in the binary catalog, picked by header bit 0.
 * Index 0 the record size, 1 the name index, 2 the parameter index, 3 the machine flag, 4 and 5
 * the ECU count and start, 8 and 9 the flag count and start, 10 the machine count, 11 the
 * distance from one item record to the next (6 and 7 are not read).
 */
public interface BinaryCatalog
{
	/**
	 * The two tables are equal, so either header bit 0 value gives the same offsets; indexes 8 and
	 * 9 reuse offsets 24 and 28.
	 */
	public static final int[] OPT_THIRTY_SIX = { 0, 4, 8, 12, 16, 20, 24, 28, 24, 28, 32, 36 };

	public static final int[] OPT_THIRTY_FIVE = { 0, 4, 8, 12, 16, 20, 24, 28, 24, 28, 32, 36 };
}
