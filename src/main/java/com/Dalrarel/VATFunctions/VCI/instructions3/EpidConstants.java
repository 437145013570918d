/*
 * Groups the integer codes and two lookup tables shared by classes that implement this interface,
 * such as InstInitOSCSetup, and read by ExecuteEPID through PART_3.
 */
package com.Dalrarel.VATFunctions.VCI.instructions3;

public interface EpidConstants {
	public static final int MODE_READ=1, MODE_WRITE=2, MODE_ROUTINE=3, MODE_CLEAR = 4;
	
	public static final int ACCESS_NONE=0, ACCESS_READ=1, ACCESS_WRITE=2, ACCESS_READ_WRITE=3;
	
	public static final int SCALE_NONE=0, SCALE_LINEAR=1;
	
	public static final int CHECK_OFF=0, CHECK_ON=1;
	
	public static final int KIND_0=0, KIND_1=1, KIND_2=2, KIND_3=3, KIND_4=4, KIND_5=5, KIND_6=6, KIND_7=7, KIND_8=8;
	
	/**
	 * KIND_MAP and KIND_HAS_ARG both hold eleven entries, so an index valid in one is valid in the
	 * other. KIND_MAP gives several indexes the same kind: indexes 5 and 7 both give 7, and 0 and
	 * 6 both give 0.
	 */
	public static final int [] KIND_MAP = {0, 1, 2, 3, 4, 7, 0, 7, 5, 6, 8};
	
	/**
	 * Only indexes 6 and 7 are true.
	 */
	public static final boolean[] KIND_HAS_ARG = {false, false, false, false, false, false, true, true, false, false, false};
	
	public static final int SUB_NONE=0, SUB_FIRST=1;
	
	public static final int STEP_0=0, STEP_1=1, STEP_2=2, STEP_3=3, STEP_4=4;
	
	public static final int FIELD_0=0, FIELD_1=1, FIELD_2=2, FIELD_3=3, FIELD_4=4, FIELD_5=5, FIELD_6=6, FIELD_7=7,
	FIELD_8=8, FIELD_9=9, FIELD_10=10, FIELD_11=11, FIELD_12=12, FIELD_13=13, FIELD_14=14, FIELD_15=15;
	
	public static final int GROUP_0=0, GROUP_1=1, GROUP_2=2, GROUP_3=3;
	
	// indexes into ConversionItem.params
	public static final int PART_2=2, PART_3=3, PART_4=4, PART_5=5, PART_6=6, PART_7=7,
	PART_8=8, PART_9=9;
	
	public static final int FLAG_TWO_BIT=2, FLAG_ONE_BIT=1;
}
