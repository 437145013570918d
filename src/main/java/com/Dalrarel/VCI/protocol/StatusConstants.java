/*
 * Holds named integers and request tables that a protocol class picks up by implementing this
 * interface. Several names reappear in ParamConstants and TableConstants with other contents, so a
 * class implementing two of them must qualify those names, since an unqualified use is ambiguous
 * in Java.
 */
package com.Dalrarel.VCI.protocol;

interface StatusConstants {

	static final int STATE_02 = 0;
	static final int STATE_12 = 0x1;
	static final int STATE_22 = 2;
	// UDS (ISO 14229) request templates: the rows UdsProtocol indexes hold their service bytes;
	// the others stay empty.
	static final char[][] EMPTY_NAMES = new char[][] { { 0x10, 0x03 }, {}, { 0x3E, 0x00 }, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, { 0x14, 0xFF, 0xFF, 0xFF }, {}, {}, { 0x22, 0x00, 0x00 }, {}, { 0x22, 0x00, 0x00 }, { 0x19, 0x04, 0x00, 0x00, 0x00, 0xFF }, { 0x2E, 0x00, 0x00 }, {}, { 0x2F, 0x00, 0x00 }, {}, {}, { 0x19, 0x03 }, { 0x19, 0x02, 0xFF } };
	/**
	 * Every entry is 0x1004, whatever the template at that position.
	 */
	static final int[] EMPTY_IDS = new int[] { 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004, 0x1004 };
	/**
	 * Byte templates in 18 rows, of which rows 1 and 3 to 7 are empty.
	 */
	static final char[][] EMPTY_TABLES = new char[][] { { 0x2A, 0x00 }, {}, { 0x2C, 0x01, 0xF2, 0x00 }, {}, {}, {}, {}, {}, { 0x22 }, { 0x19, 0x0B }, { 0x22, 0x00, 0x00 }, { 0x22 }, { 0x23 }, { 0x22 }, { 0x22, 0x00, 0x00 }, { 0x2A, 0x04 }, { 0x2C, 0x03 }, { 0x2F, 0x00, 0x00, 0x00 } };
	/**
	 * Every entry is 0.
	 */
	static final int[] EMPTY_BUFFER = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Values repeat across groups: STATE_12, FLAG_13 and LEVEL_12 are all 1, and STATE_22,
	 * FLAG_23, LEVEL_22 and LEVEL_2B are all 2, so two of them cannot be case labels in one
	 * switch.
	 */
	static final int FLAG_0 = 0;
	static final int FLAG_13 = 1;
	static final int FLAG_23 = 2;
	static final int FLAG_3 = 3;
	static final int FLAG_43 = 4;
	static final int FLAG_5 = 5;
	static final int FLAG_6 = 6;
	static final int FLAG_7 = 7;
	/**
	 * CODE_810 to CODE_202 run from 8 to 0x14 in steps of one, while CODE_89 and CODE_67 are 0x59
	 * and 0x43.
	 */
	static final int CODE_810 = 8;
	static final int CODE_910 = 9;
	static final int CODE_1010 = 0xa;
	static final int CODE_1110 = 0xb;
	static final int CODE_1210 = 0xc;
	static final int CODE_1310 = 0xd;
	static final int CODE_149 = 0xe;
	static final int CODE_152 = 0xf;
	static final int CODE_162 = 0x10;
	static final int CODE_172 = 0x11;
	static final int CODE_182 = 0x12;
	static final int CODE_192 = 0x13;
	static final int CODE_202 = 0x14;
	static final int CODE_89 = 0x59;
	static final int LEVEL_22 = 2;
	static final int LEVEL_102 = 10;
	static final int LEVEL_32 = 3;
	static final int CODE_67 = 0x43;
	static final int LEVEL_52 = 5;
	static final int LEVEL_62 = 6;
	static final int LEVEL_02 = 0;
	static final int LEVEL_12 = 0x1;
	static final int LEVEL_2B = 2;
}
