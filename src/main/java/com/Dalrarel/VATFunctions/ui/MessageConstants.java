/*
 * Holds shared int codes and a separator string, which classes receive by implementing this
 * interface. The codes are grouped under option, kind, mode, state, type, level and choice
 * headings, each numbered from 0 or 1. NONE is the value PostExtPhaseMessage and RemoveExtMessage
 * pass as the last argument of findComponent.
 */
package com.Dalrarel.VATFunctions.ui;

/* ======================================================================
CONSTANTS
====================================================================== */
public interface MessageConstants {	
	public static final String SEPARATOR = " ";
	/**
	 * NONE and INVALID are negative, so they stay distinct from every code below, each of which is
	 * 0 or greater.
	 */
	public static final int NONE = -1;
	public static final int INVALID = -2;
	//Options
	public static final int OPTION_1 = 1;
	public static final int OPTION_2 = 2;
	public static final int OPTION_3 = 3;
	//Kind
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;
	public static final int KIND_3 = 3;
	public static final int KIND_4 = 4;
	public static final int KIND_5 = 5;
	//Mode
	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_4 = 4;
	public static final int MODE_5 = 5;
	//State
	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	// Type
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	// Level
	public static final int LEVEL_0 = 0;
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;
	public static final int LEVEL_4 = 4;
	public static final int LEVEL_5 = 5;
	public static final int LEVEL_6 = 6;
	// Choice
	public static final int CHOICE_0 = 0;
	public static final int CHOICE_1 = 1;
	public static final int CHOICE_2 = 2;
	public static final int CHOICE_3 = 3;
	
}
