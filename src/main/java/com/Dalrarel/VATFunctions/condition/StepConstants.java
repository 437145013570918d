/*
 * Constants for the condition classes. The state values double as indexes into four-slot arrays
 * such as stateNames, actionsByState and stateOrder. PRIORITY_COUNT matches ConditionSet's ten
 * buckets. The flags are bits tested on sequence, set and action option words.
 */
package com.Dalrarel.VATFunctions.condition;

public interface StepConstants {
	public static final int STATE_PASS = 0;
	public static final int STATE_PENDING = 1;
	public static final int STATE_TIMEOUT = 2;
	public static final int STATE_FAIL = 3;
	public static final int STATE_COUNT = 4;
	public static final int PRIORITY_COUNT = 10;

	/**
	 * The bits combine with OR. KEEP_STATE_NAME and NO_PID_CONTROL are tested on
	 * PidControlAction.options; the others are tested on the flags of sets or sequences.
	 */
	public static final int FLAG_FIRST_MATCH = 1;
	public static final int FLAG_PRIMARY_PARAMETER = 2;
	public static final int FLAG_SECONDARY_PARAMETER = 4;
	public static final int FLAG_TIMEOUT = 8;
	public static final int FLAG_CONTINUE_ON_ERROR = 16;
	public static final int FLAG_KEEP_STATE_NAME = 32;
	public static final int FLAG_NO_PID_CONTROL = 64;

	/**
	 * Matched by ConditionSequence.runActionsFor against the low two bits or bit 4 of a bookmark
	 * id.
	 */
	public static final int BOOKMARK_PASS_TO_FAIL = 0;
	public static final int BOOKMARK_FAIL_TO_PASS = 1;
	public static final int BOOKMARK_ANY_CHANGE = 2;
	public static final int BOOKMARK_TYPE_3 = 3;
	public static final int BOOKMARK_PENDING_TO_FAIL = 4;
	public static final int BOOKMARK_TYPE_5 = 5;

	public static final int STEP_0 = 0;
	public static final int STEP_1 = 1;
	public static final int STEP_2 = 2;
	public static final int STEP_3 = 3;
	public static final int STEP_4 = 4;
	public static final int STEP_5 = 5;
	public static final int STEP_6 = 6;
	public static final int STEP_7 = 7;
	public static final int STEP_8 = 8;

	/**
	 * Equal in number to the matching STATE_ values, so a result code and a state code can be
	 * compared directly.
	 */
	public static final int RESULT_PASS = 0;
	public static final int RESULT_PENDING = 1;
	public static final int RESULT_TIMEOUT = 2;
	public static final int RESULT_FAIL = 3;
}
