/*
 * Shared constants that the lookup classes inherit by implementing this interface; RuleTable
 * indexes its eleven buckets by the LEVEL_ values, reads record fields by the PART_ values and
 * uses the two per-level flag arrays to decide which record kinds load and how their keys are
 * read.
 */
package com.Dalrarel.Kernel.lookup;

//------------------------------------------------------------------------------
// This class contains all the constants used in creating and
// storing lookup information
//------------------------------------------------------------------------------
public interface Constants {
  // Well-known node names
  final static String MODULE_DATA_NODE_NAME = "Module Data Node";
  final static String VEHICLE_MENU_NAME = "Vehicle Menu";

  final static String CONTROL_STX = "\002"; // ^b

  /**
   * KIND_ZERO doubles as the index of a fault code's first text slot, KIND_TWO as DataResolver's
   * fallback tier and KIND_FOUR as the record kind whose key comes from a nested data source.
   */
  final static int KIND_ZERO = 0;
  final static int KIND_ONE = 1;
  final static int KIND_TWO = 2;
  final static int KIND_THREE = 3;
  final static int KIND_FOUR = 4;
  final static int KIND_FIVE = 5;
  final static int KIND_SIX = 6;

  // Comparison operators
  final static String[] COMPARISON_OPERATORS = {
      "=", ">", ">=", "<", "<=", "!="
  };

  // Indexes of the parts of a record
  final static int PART_ZERO = 0;
  /**
   * A record holds its kind at PART_ONE and its entry and group arrays at PART_TWO and PART_THREE;
   * an entry holds its key, option values and source data at the same three indexes.
   */
  final static int PART_ONE = 1;
  final static int PART_TWO = 2;
  final static int PART_THREE = 3;

  // Rule levels and their count
  final static int LEVEL_ZERO = 0;
  final static int LEVEL_ONE = 1;
  final static int LEVEL_TWO = 2;
  final static int LEVEL_THREE = 3;
  final static int LEVEL_FOUR = 4;
  final static int LEVEL_FIVE = 5;
  final static int LEVEL_SIX = 6;
  final static int LEVEL_SEVEN = 7;
  final static int LEVEL_EIGHT = 8;
  final static int LEVEL_NINE = 9;
  final static int LEVEL_TEN = 10;
  /**
   * RuleTable.loadRecord drops any record whose kind is at or above this count.
   */
  final static int LEVEL_COUNT = 11;

  // Levels whose records get loaded
  final static int[] LEVEL_USES_VALUE = {
      1, 0, 1, 0, 1, 1, 1, 1, 1, 1, 1
  };

  // Levels keyed by the record's string value
  final static int[] LEVEL_USES_KEY = {
      1, 1, 1, 0, 0, 1, 1, 1, 0, 0, 0
  };

  final static int MATCH_NONE = 0;
  final static int MATCH_EXACT = 1;
  final static int MATCH_PARTIAL = 2;

  final static int ORDER_FIRST = 0;
  final static int ORDER_SECOND = 1;

  final static int SLOT_ONE = 1;
  final static int SLOT_TWO = 2;
  final static int SLOT_THREE = 3;

  final static int FLAG_ONE = 1;
  final static int FLAG_TWO = 2;

  final static int MODE_ONE = 1;
  final static int MODE_TWO = 2;
  final static int MODE_THREE = 3;

  final static int TYPE_ONE = 1;
  final static int TYPE_TWO = 2;
  final static int TYPE_THREE = 3;

  final static int FLAG_ONE2 = 1;
  final static int FLAG_TWO2 = 2;

  final static int STATE_ONE = 1;
  final static int STATE_TWO = 2;
  final static int STATE_THREE = 3;
}
