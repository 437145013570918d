/*
 * Shared constants that implementing classes, GenericMessageLegacy among them, read without
 * qualification: labels, limits, and flag bits tested against argument words.
 */
package com.Dalrarel.VATFunctions.setup;

interface FunctionConstants {
  int PERCENT_MAX        = 100;
  int DISPLAY_COLUMNS    = 6;
  int FLAG_REQUIRED      = 1;
  int FLAG_OPTIONAL      = 2;
  int FLAG_HIDDEN        = 3;
  String EXIT_LABEL      = "Exit";
  String ENTER_LABEL     = "Enter";
  int POLL_INTERVAL_MS   = 1000;
  
  int NONE                   = 0;
  int FLAG_ENABLED           = 1;
  int FIELD_COUNT        = 13;
  int ROW_LIMIT          = 10;
  
  int MODE_SINGLE = 1;
  int MODE_MULTI     = 4;
  /**
   * 1024 is the single bit 10; GenericMessageLegacy tests it to decide whether a message-type
   * option is read.
   */
  int FLAG_BIT_10   = 1024;
  
  /**
   * These masks are the single bits 17, 19 and 20.
   */
  int MASK_A  = 131072;
  int MASK_B = 524288;
  int MASK_C          = 1048576;
  int       VALUE_ZERO                      = 0;
  int VALUE_ONE = 1;
  int VALUE_TWO = 2;
  int VALUE_THREE = 3;
  int VALUE_FOUR = 4;
  double    SCALE_FACTOR= 6.0;
}
