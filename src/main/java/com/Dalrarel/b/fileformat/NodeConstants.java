/*
 * Gathers shared constants for the file-format classes: byte offsets within records, display
 * labels, single-bit flag values, slot and index numbers, and two offset tables. Classes
 * implementing the interface, such as EntryTable and ValueEntry, can use these names without
 * qualification. Several names share a value, so a value alone doesn't show which name was meant.
 */
package com.Dalrarel.b.fileformat;

abstract interface NodeConstants
{
  public static final int ZERO = 0;
  public static final int OFFSET_4 = 4;
  public static final int OFFSET_8 = 8;
  public static final int OFFSET_12 = 12;
  public static final int OFFSET_16 = 16;
  public static final int OFFSET_20 = 20;
  public static final int OFFSET_24 = 24;
  public static final String SPACE = " ";
  /**
   * Labels differ in spacing style, e.g. "Display Type" has a space and "DisplayPosition" has
   * none, so any comparison against them must copy them exactly.
   */
  public static final String LABEL_FLAGS = "Flags";
  public static final String LABEL_CONDITION = "Condition";
  public static final String LABEL_SHARED_NODE_TYPE = "SharedNodeType";
  public static final String LABEL_DISPLAY_TYPE = "Display Type";
  public static final String LABEL_TRANSPARENT_BUTTON = "Transparent Button";
  public static final String LABEL_BUTTON_FILE_NAME = "Button File Name";
  public static final String LABEL_CHILD_DEFAULT_BUTTON_FILE_NAME = "Child Default Button File Name";
  public static final String LABEL_LAUNCH_APP_DATA = "Launch App Data";
  public static final String LABEL_DISPLAY_POSITION = "DisplayPosition";
  public static final String LABEL_BUTTON_WIDTH = "ButtonWidth";
  public static final String LABEL_SHOW_WHEN = "ShowWhen";
  public static final String LABEL_VEC_VERSION = "VEC Version";
  public static final String LABEL_NANO_BINARY_RELEASE = "NanoBinaryRelease";
  public static final String LABEL_CONTENT_FLAGS = "ContentFlags";
  public static final String LABEL_DISABLE_BUTTON_BY_PRODUCT_NAME = "DisableButtonByProductName";
  public static final String LABEL_VEHICLE_MENU = "Vehicle Menu";
  public static final String LABEL_MODULE_DIAGNOSTIC = "Module Diagnostic";
  public static final String LABEL_MODULE_GROUP = "Module Group";
  public static final String LABEL_MODULE_MENU = "Module Menu";
  /**
   * FLAG_NONE and FLAG_CLEAR are both 0; the others are single bits that can be OR-ed, and
   * FLAG_256 and FLAG_1024 equal the 0x100 and 0x400 bits tested in FunctionRecord and EntryTable.
   */
  public static final int FLAG_NONE = 0;
  public static final int FLAG_CLEAR = 0;
  public static final int FLAG_1 = 1;
  public static final int FLAG_2 = 2;
  public static final int FLAG_4 = 4;
  public static final int FLAG_8 = 8;
  public static final int FLAG_16 = 16;
  public static final int FLAG_32 = 32;
  public static final int FLAG_256 = 256;
  public static final int FLAG_512 = 512;
  public static final int FLAG_1024 = 1024;
  public static final int FLAG_2048 = 2048;
  public static final int INDEX_0 = 0;
  public static final int INDEX_1 = 1;
  public static final int INDEX_2 = 2;
  public static final int INDEX_3 = 3;
  public static final int INDEX_4 = 4;
  public static final int INDEX_5 = 5;
  public static final int INDEX_6 = 6;
  public static final int INDEX_7 = 7;
  /**
   * Table A repeats 4 at positions 1 and 2, so from position 2 on each entry is 4 below table B's:
   * A[5] is 16 while B[5] is 20.
   */
  public static final int[] OFFSET_TABLE_A = { 0, 4, 4, 8, 12, 16, 20, 24, 28, 32, 36, 40 };

  /**
   * final fixes only the array reference; any code can still overwrite elements, and every user of
   * the table sees the change.
   */
  public static final int[] OFFSET_TABLE_B = { 0, 4, 8, 12, 16, 20, 24, 28, 32, 36, 40, 44 };
  public static final int PART_0 = 0;
  public static final int PART_4 = 4;
  public static final int PART_8 = 8;
  /**
   * The twelve SLOT values span the same 0 to 11 range as the positions in each offset table.
   */
  public static final int SLOT_0 = 0;
  public static final int SLOT_1 = 1;
  public static final int SLOT_2 = 2;
  public static final int SLOT_3 = 3;
  public static final int SLOT_4 = 4;
  public static final int SLOT_5 = 5;
  public static final int SLOT_6 = 6;
  public static final int SLOT_7 = 7;
  public static final int SLOT_8 = 8;
  public static final int SLOT_9 = 9;
  public static final int SLOT_10 = 10;
  public static final int SLOT_11 = 11;
  public static final int FIELD_0 = 0;
  public static final int FIELD_4 = 4;
  public static final int FIELD_8 = 8;
  public static final int FIELD_12 = 12;
  public static final int RECORD_0 = 0;
  public static final int RECORD_4 = 4;
  public static final int RECORD_8 = 8;
  public static final int RECORD_12 = 12;
  public static final int RECORD_16 = 16;
  public static final int RECORD_20 = 20;
  public static final int RECORD_24 = 24;
  public static final int RECORD_28 = 28;
  public static final int RECORD_56 = 56;
  public static final int ENTRY_0 = 0;
  public static final int ENTRY_4 = 4;
  public static final int ENTRY_8 = 8;
  public static final int ENTRY_12 = 12;
  public static final int ENTRY_16 = 16;
  public static final int ENTRY_20 = 20;
  public static final int ENTRY_24 = 24;
  public static final int ENTRY_28 = 28;
  public static final int BLOCK_0 = 0;
  public static final int BLOCK_4 = 4;
  public static final int BLOCK_8 = 8;
  public static final int BLOCK_12 = 12;
  public static final int HEADER_8 = 8;
  public static final int HEADER_12 = 12;
  public static final int HEADER_16 = 16;
  /**
   * ITEM names differ only by suffix where values repeat: ITEM_8_A, ITEM_8_B and ITEM_8_C are all
   * 8, and ITEM_12_A to ITEM_12_D are all 12.
   */
  public static final int ITEM_8_A = 8;
  public static final int ITEM_4_A = 4;
  public static final int ITEM_12_A = 12;
  public static final int ITEM_8_B = 8;
  public static final int ITEM_12_B = 12;
  public static final int ITEM_12_C = 12;
  public static final int ITEM_8_C = 8;
  public static final int ITEM_4_B = 4;
  public static final int ITEM_12_D = 12;
  public static final int ITEM_16 = 16;
  /**
   * STATE_ON and STATE_ACTIVE are both 1, and STATE_OFF is 0.
   */
  public static final int STATE_ON = 1;
  public static final int STATE_OFF = 0;
  public static final int STATE_ACTIVE = 1;
}
