/*
 * Holds shared integer constants for the launch package; LaunchPhase implements this interface to
 * read OFFSETS directly, using OFFSETS[0], which is 3, as the index of its first action list in
 * the phase ValueSet.
 */
package com.Dalrarel.VATFunctions.launch;

/**
 * Package-private, so only classes in the launch package can name or implement it.
 */
interface PhaseConstants {
	/**
	 * Each group below counts up by one from zero.
	 */
	public static final int STEP_ZERO = 0;
	public static final int STEP_ONE = 1;
	public static final int STEP_TWO = 2;
	public static final int STEP_THREE = 3;

	public static final int MODE_ZERO = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;

	public static final int KIND_ZERO = 0;
	public static final int KIND_ONE = 1;
	public static final int KIND_TWO = 2;
	public static final int KIND_THREE = 3;
	public static final int KIND_FOUR = 4;
	public static final int KIND_FIVE = 5;
	public static final int KIND_SIX = 6;
	public static final int KIND_SEVEN = 7;
	public static final int KIND_EIGHT = 8;

	public static final int FLAG_ZERO = 0;
	public static final int FLAG_ONE = 1;
	public static final int FLAG_TWO = 2;
	public static final int FLAG_THREE = 3;
	public static final int FLAG_FOUR = 4;
	public static final int FLAG_FIVE = 5;
	public static final int FLAG_SIX = 6;

	// indices into the phase parameter list
	public static final int[] OFFSETS = { 3, 4, 6 };
}
