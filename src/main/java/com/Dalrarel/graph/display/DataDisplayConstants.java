/*
 * Holds the index numbers and icon file names used by the data display screen. Each ICON_ constant
 * is a position in ICON_FILES, so the constants and the array entries must stay in the same order.
 * For example, ICON_UP is 2, and ICON_FILES[2] is the Up button image. ITEM_, FIELD_ and KIND_ are
 * plain sequential numbers that start at zero. No code in this interface reads or checks any of
 * them.
 */
package com.Dalrarel.graph.display;

/**
 * Constants that are local to the data display screen 
 * 
 */
public interface DataDisplayConstants
{
	/*******************************
	 ** STATIC CONST DATA
	 *******************************/

	/*** Icons shown in button row */
	public static final int ICON_BLANK_0 = 0;
	/**
	 * With ICON_BLANK_0, this picks an empty string in ICON_FILES, so these two slots name no icon
	 * file.
	 */
	public static final int ICON_BLANK_1 = 1;
	public static final int ICON_UP = 2;
	public static final int ICON_DOWN = 3;
	public static final int ICON_SIZE_UP = 4;
	public static final int ICON_SIZE_DOWN = 5;
	public static final int ICON_LIMIT_CONTROL = 6;
	public static final int ICON_GRAPH = 7;
	public static final int ICON_UNIT_SWITCHING = 8;
	/**
	 * Index 9 of ICON_FILES holds the shared LOCK_ICON constant rather than its own literal, so
	 * the lock button and LOCK_ICON always refer to the same file.
	 */
	public static final int ICON_LOCK = 9;
	public static final int ICON_CHANGE_VIEW = 10;
	public static final int ICON_DATA_RESELECT = 11;
	public static final int ICON_LOCK_FILE = 12;
	public static final int ICON_UNLOCK_FILE = 13;
	public static final int ICON_ERASE_FILE = 14;
	public static final int ICON_SHOW_GRAPH_TICKS = 15;
	public static final int ICON_PRINT = 16;
	public static final int ICON_HEX = 17;
	public static final int ICON_SHOW_MIN_MAX = 18;
	public static final int ICON_PRINT_PDF = 19;
	public static final int ICON_SLOT_20 = 20;
	
	/** Lock and unlock icons */
	public static final String LOCK_ICON = "btnIconDataDisplay_Lock.gif";
	/**
	 * UNLOCK_ICON does not appear in ICON_FILES. Only LOCK_ICON has a slot there, at ICON_LOCK.
	 */
	public static final String UNLOCK_ICON = "btnIconDataDisplay_Unlock.gif";

	/** Icon files to add to toolbar */
	public static final String[] ICON_FILES = { "",
												"",
												"btnIconDataDisplay_Up.gif",
												"btnIconDataDisplay_Down.gif",
												"btnIconDataDisplay_SizeUp.gif",
												"btnIconDataDisplay_SizeDown.gif",
												"btnIconDataDisplay_LimitControl.gif",
												"btnIconDataDisplay_Graph.gif",
												"btnIconDataDisplay_UnitSwitching.gif",
												LOCK_ICON,
												"btnIconDataDisplay_ChangeView.gif",
												"btnIconDataDisplay_DataReselect.gif",
												"icon_LockFile.gif",
												"icon_UnlockFile.gif",
												"icon_EraseFile.gif",
												"btnIconDataDisplay_ShowGraphTicks.gif",
												"btnIconPrint.gif",
												"btnIconHex.gif",
												"btnIconShowMinMax.gif",
												"btnIconPrintPDF.gif"
												};

	/** Item indexes */
	public static final int ITEM_0 = 0;
	/**
	 * Each ITEM_n equals n, running from 0 to 14.
	 */
	public static final int ITEM_1 = 1;
	public static final int ITEM_2 = 2;
	public static final int ITEM_3 = 3;
	public static final int ITEM_4 = 4;
	public static final int ITEM_5 = 5;
	public static final int ITEM_6 = 6;
	public static final int ITEM_7 = 7;
	public static final int ITEM_8 = 8;
	public static final int ITEM_9 = 9;
	public static final int ITEM_10 = 10;
	public static final int ITEM_11 = 11;
	public static final int ITEM_12 = 12;
	public static final int ITEM_13 = 13;
	public static final int ITEM_14 = 14;

	/** Field indexes */
	public static final int FIELD_0 = 0;
	/**
	 * Each FIELD_n equals n, running from 0 to 7.
	 */
	public static final int FIELD_1 = 1;
	public static final int FIELD_2 = 2;
	public static final int FIELD_3 = 3;
	public static final int FIELD_4 = 4;
	public static final int FIELD_5 = 5;
	public static final int FIELD_6 = 6;
	public static final int FIELD_7 = 7;

	/** Kind values */
	public static final int KIND_0 = 0;
	/**
	 * Each KIND_n equals n, running from 0 to 2.
	 */
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;

}
