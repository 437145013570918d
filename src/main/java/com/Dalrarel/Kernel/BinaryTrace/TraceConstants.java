/*
 * Constants shared by the trace classes: three string keys, numbered groups of int codes,
 * single-bit masks, and BLOCK_COUNT, which sizes the block table in BinaryFileWriter2 and bounds
 * the block ids it will load.
 */
package com.Dalrarel.Kernel.BinaryTrace;

public interface TraceConstants
{
	/**
	 * Keys held as strings, so a match depends on this exact text.
	 */
	public static final String MODULE_GROUP = "ModuleGroup";

	public static final String APPLICATION_TYPE = "ApplicationType";

	public static final String TEST_NAME = "TestName";

	/**
	 * Many groups below reuse the same small values (0, 1, 2 and so on), so a value alone does not
	 * tell which group it comes from.
	 */
	public static final int SELECT_0 = 0;

	public static final int SELECT_1 = 1;

	public static final int LEVEL_0 = 0;

	public static final int LEVEL_1 = 1;

	public static final int LEVEL_2 = 2;

	/**
	 * Block ids 0 to 24 equal their slot index in BinaryFileWriter2.blocks.
	 */
	public static final int BLOCK_0 = 0;

	public static final int BLOCK_1 = 1;

	public static final int BLOCK_2 = 2;

	public static final int BLOCK_3 = 3;

	public static final int BLOCK_4 = 4;

	public static final int BLOCK_5 = 5;

	public static final int BLOCK_6 = 6;

	public static final int BLOCK_7 = 7;

	/**
	 * Id 8 is the block readPayload searches for, using the literal 8 rather than this constant.
	 */
	public static final int BLOCK_8 = 8;

	public static final int BLOCK_9 = 9;

	public static final int BLOCK_10 = 10;

	public static final int BLOCK_11 = 11;

	public static final int BLOCK_12 = 12;

	public static final int BLOCK_13 = 13;

	public static final int BLOCK_14 = 14;

	public static final int BLOCK_15 = 15;

	public static final int BLOCK_16 = 16;

	public static final int BLOCK_17 = 17;

	public static final int BLOCK_18 = 18;

	public static final int BLOCK_19 = 19;

	public static final int BLOCK_20 = 20;

	public static final int BLOCK_21 = 21;

	public static final int BLOCK_22 = 22;

	public static final int BLOCK_23 = 23;

	public static final int BLOCK_24 = 24;

	/**
	 * One more than the highest block id; ids from 25 up are passed over on load and have no slot
	 * in the block table.
	 */
	public static final int BLOCK_COUNT = 25;

	public static final int KIND_0 = 0;

	public static final int KIND_1 = 1;

	public static final int KIND_2 = 2;

	/**
	 * Single-bit masks that can be combined with | and tested with &; BIT_0 | BIT_3 is 9.
	 */
	public static final int BIT_3 = 8;

	public static final int BIT_2 = 4;

	public static final int BIT_1 = 2;

	public static final int BIT_0 = 1;

	public static final int SUBTYPE_0 = 0;

	public static final int SUBTYPE_1 = 1;

	/**
	 * The TOGGLE and SWITCH pairs share values: ON is 1 and OFF is 0 in both.
	 */
	public static final int TOGGLE_ON = 1;

	public static final int TOGGLE_OFF = 0;

	public static final int SWITCH_OFF = 0;

	public static final int SWITCH_ON = 1;

	public static final int OPTION_0 = 0;

	public static final int OPTION_1 = 1;

	public static final int OPTION_2 = 2;

	public static final int OPTION_3 = 3;

	public static final int OPTION_4 = 4;

	public static final int OPTION_5 = 5;

	public static final int OPTION_6 = 6;

	public static final int OPTION_7 = 7;

	public static final int OPTION_8 = 8;

	public static final int OPTION_9 = 9;

	public static final int OPTION_10 = 10;

	public static final int OPTION_11 = 11;

	public static final int OPTION_12 = 12;

	public static final int OPTION_13 = 13;

	public static final int OPTION_14 = 14;

	public static final int OPTION_15 = 15;

	public static final int OPTION_16 = 16;

	public static final int OPTION_17 = 17;

	public static final int STATE_0 = 0;

	public static final int STATE_1 = 1;

	public static final int STATE_2 = 2;

	public static final int STEP_0 = 0;

	public static final int STEP_1 = 1;

	public static final int STEP_2 = 2;

	public static final int STEP_3 = 3;

	public static final int STEP_4 = 4;

	public static final int STEP_5 = 5;

	public static final int STEP_6 = 6;

	public static final int STEP_7 = 7;

	public static final int PHASE_0 = 0;

	public static final int PHASE_1 = 1;

	public static final int PHASE_2 = 2;

	public static final int PHASE_3 = 3;

	public static final int PHASE_4 = 4;

	public static final int STAGE_0 = 0;

	public static final int STAGE_1 = 1;

	public static final int STAGE_2 = 2;

	public static final int STAGE_3 = 3;

	public static final int STAGE_4 = 4;
}
