/*
 * Constants for FordCanProtocol: the mode characters compared with a response's first header char,
 * index values into its packets and tableData arrays, and empty arrays that onConfig installs as
 * its template tables.
 */
package com.Dalrarel.VCI.protocol;

interface FordCanConstants
{
  int MODE_X_FAULT_CODES = 'X';
  int MODE_S_FAULT_CODES = 's';
  int MODE_X_ALT = 'X';
  int FREEZE_FRAME_MODE = 2;
  int INDEX_3 = 3;
  int INDEX_5 = 5;
  char[][] EMPTY_TEMPLATES = {};
  int[] EMPTY_TIMEOUTS = {};
  char[][] EMPTY_REQUEST_CODES = {};
  int[] EMPTY_TIMEOUT_VALUES = {};
  int INDEX_0 = 0;
  int INDEX_1 = 1;
  int INDEX_2 = 2;
  int INDEX_3_ALT = 3;
  int INDEX_4 = 4;
  /**
   * Each EXCHANGE_n equals n and selects packets[n] and tableData[n] in FordCanProtocol.
   */
  int EXCHANGE_5 = 0x05;
  int EXCHANGE_6 = 0x06;
  int EXCHANGE_7 = 0x07;
  int EXCHANGE_8 = 0x08;
  int EXCHANGE_9 = 0x09;
  int EXCHANGE_10 = 0x0a;
  int EXCHANGE_11 = 0x0b;
  int EXCHANGE_12 = 0x0c;
  int EXCHANGE_13 = 0x0d;
  int EXCHANGE_14 = 0x0e;
  int EXCHANGE_15 = 0x0f;
  int EXCHANGE_16 = 0x10;
  int EXCHANGE_17 = 0x11;
  int EXCHANGE_18 = 0x12;
  int EXCHANGE_19 = 0x13;
  int EXCHANGE_20 = 0x14;
  int EXCHANGE_21 = 0x15;
}
