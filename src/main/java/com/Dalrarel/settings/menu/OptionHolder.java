/*
 * Integer constants in four groups: CODE_ values 1 and 2, KIND_ values 0 to 10, INDEX_ values 0 to
 * 18, and FLAG_ values. Values repeat across groups, so a number means something only together
 * with the group it is read as. FLAG_32 is 0x20, the bit TextInputField.refresh tests to make a
 * field read-only.
 */
package com.Dalrarel.settings.menu;

// groups of option codes; the last group holds bit flags
public interface OptionHolder {
	public final static int CODE_1 = 0x1;
	public final static int CODE_2 = 0x2;
	public final static int KIND_0 = 0x0;
	public final static int KIND_1 = 0x1;
	public final static int KIND_2 = 0x2;
	public final static int KIND_3 = 0x3;
	public final static int KIND_4 = 0x4;
	public final static int KIND_5 = 0x5;
	public final static int KIND_6 = 0x6;
	public final static int KIND_7 = 0x7;
	public final static int KIND_8 = 0x8;
	public final static int KIND_9 = 0x9;
	public final static int KIND_10 = 0xa;
	/**
	 * INDEX_n equals n throughout, from 0 to 18.
	 */
	public final static int INDEX_0 = 0x0;
	public final static int INDEX_1 = 0x1;
	public final static int INDEX_2 = 0x2;
	public final static int INDEX_3 = 0x3;
	public final static int INDEX_4 = 0x4;
	public final static int INDEX_5 = 0x5;
	public final static int INDEX_6 = 0x6;
	public final static int INDEX_7 = 0x7;
	public final static int INDEX_8 = 0x8;
	public final static int INDEX_9 = 0x9;
	public final static int INDEX_10 = 0xa;
	public final static int INDEX_11 = 0xb;
	public final static int INDEX_12 = 0xc;
	public final static int INDEX_13 = 0xd;
	public final static int INDEX_14 = 0xe;
	public final static int INDEX_15 = 0xf;
	public final static int INDEX_16 = 0x10;
	public final static int INDEX_17 = 0x11;
	public final static int INDEX_18 = 0x12;
	/**
	 * Flags combine with bitwise OR and are tested with AND: FLAG_1 | FLAG_4 is 5, and 5 & FLAG_4
	 * is nonzero.
	 */
	public final static int FLAG_NONE = 0x0;
	public final static int FLAG_1 = 0x1;
	public final static int FLAG_2 = 0x2;
	public final static int FLAG_4 = 0x4;
	public final static int FLAG_8 = 0x8;
	public final static int FLAG_16 = 0x10;
	public final static int FLAG_32 = 0x20;
	public final static int FLAG_64 = 0x40;
	public final static int FLAG_128 = 0x80;
}
