/*
 * Constants that describe option nodes: type names, yes/no/undefined values, and nine per-option
 * properties. The IDX constants index PROPERTY_NAMES and PROPERTY_DEFAULTS in parallel, so both
 * arrays must keep the same order and length.
 */
package com.Dalrarel.Kernel.decode;

public abstract interface OptionConstants
{
  public static final String TYPE_ACTION_SELECT = "Action Select";
  public static final String TYPE_USER_QUESTION = "User Question";
  public static final String TYPE_VIN = "VIN";
  public static final String TYPE_SET_OPTION_PAIR_BY_EQUATION = "Set Option Pair By Equation";
  public static final String TYPE_ECU_ID = "ECU ID";
  public static final String TYPE_HISTORY = "History";
  public static final String TYPE_MACHINE = "Machine";
  public static final String TYPE_VEHICLE = "Vehicle";
  public static final String TYPE_MODULE = "Module";
  public static final String TYPE_PERSISTENT = "Persistent";
  public static final String VALUE_YES = "Yes";
  public static final String VALUE_NO = "No";
  public static final String VALUE_UNDEFINED = "Undefined";
  public static final int IDX_VISIBLE = 0;
  public static final int IDX_ORIGIN = 1;
  public static final int IDX_SCOPE = 2;
  public static final int IDX_RELOAD = 3;
  public static final int IDX_CHANGEABLE = 4;
  public static final int IDX_EQUIPMENT = 5;
  public static final int IDX_VEHICLE_ID = 6;
  public static final int IDX_VEHICLE_OPTION = 7;
  public static final int IDX_LOG_TO_SUMMARY = 8;
  /**
   * Equals the length of both arrays; OptionNode repeats this as a literal 9 when it seeds
   * defaults.
   */
  public static final int IDX_COUNT = 9;
  public static final String[] PROPERTY_NAMES = { "Visible", "Origin", "Scope", "Reload", "Changeable", "Equipment", "VehicleID", "VehicleOption", "LogToSummary" };

  /**
   * For example, index 2 pairs "Scope" with "Machine", and index 1 pairs "Origin" with
   * "Undefined".
   */
  public static final String[] PROPERTY_DEFAULTS = { VALUE_YES, VALUE_UNDEFINED, TYPE_MACHINE, VALUE_NO, VALUE_YES, VALUE_NO, VALUE_NO, VALUE_YES, VALUE_YES };
}
