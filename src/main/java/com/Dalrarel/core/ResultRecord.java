/*
 * Records one result in either of two forms. The packed form holds seven ints decoded from a char
 * buffer and a source ConversionItem. The text form holds status, limits, bounds, unit and
 * comment. copy picks which fields to carry over by whether source is set, and sameValues compares
 * only the int array.
 */
package com.Dalrarel.core;

import com.Dalrarel.VCI.block.ConversionItem;

public class ResultRecord
{
  public int[] values = new int[7];
  public ConversionItem source;
  public boolean pass;
  public String status;
  public String limitLow;
  public String limitHigh;
  public Float minValue;
  public Float maxValue;
  public Float nominal;
  public String unit;
  public String comment;
  public static final int SLOT_0 = 0;
  public static final int SLOT_1 = 1;
  public static final int SLOT_2 = 2;
  public static final int SLOT_3 = 3;
  public static final int SLOT_4 = 4;
  public static final int SLOT_5 = 5;
  public static final int SLOT_6 = 6;
  public static final int SLOT_7 = 7;
  
  public ResultRecord() {}
  
  public ResultRecord(String status, String limitLow, String limitHigh, Float nominal, Float minValue, Float maxValue, String comment, String unit)
  {
    this.status = status;
    // status must be non-null; "pass" in any letter case sets pass.
    if (this.status.equalsIgnoreCase("pass")) {
      this.pass = true;
    } else {
      this.pass = false;
    }
    this.limitLow = limitLow;
    this.limitHigh = limitHigh;
    this.minValue = nominal;
    this.nominal = minValue;
    this.maxValue = maxValue;
    this.comment = comment;
    this.unit = unit;
  }
  
  public ResultRecord(char[] type_info, int key, int lookup_state, ConversionItem item, boolean is_complete)
  {
    this.pass = is_complete;
    if (this.pass)
    {
      // Packed layout: byte, 7-bit value with a flag bit, then two 16-bit big-endian words
      this.values[0] = (type_info[key] & 0xFF);
      // Six chars are read from key. Example: 0x12, 0x85, 0x01, 0x02, 0x00, 0x10 give 0x12, 5, 1,
      // 258, 16 and 16.
      this.values[1] = (type_info[(key + 1)] & 0x7F);
      this.values[2] = (type_info[(key + 1)] >> '\007' & 0x1);
      this.values[3] = (((type_info[(key + 2)] & 0xFF) << '\b') + (type_info[(key + 3)] & 0xFF));
      this.values[4] = this.values[5] = (((type_info[(key + 4)] & 0xFF) << 8) + (type_info[(key + 5)] & 0xFF));
    }
    else
    {
      for (int i = 0; i <= 2; i++) {
        this.values[i] = (type_info[(key + i)] & 0xFF);
      }
      for (int i = 3; i <= 5; i++) {
        // Three single bytes, then three 16-bit words from key+3 to key+8, so nine chars are read.
        this.values[i] = ((type_info[(key + 3 + (i - 3) * 2)] << '\b') + type_info[(key + 4 + (i - 3) * 2)]);
      }
      // Only this branch replaces a non-positive lookup_state with 2016; both branches store it in
      // values[6].
      if (lookup_state <= 0) {
        lookup_state = 2016;
      }
    }
    this.values[6] = lookup_state;
    this.source = item;
  }
  
  public ResultRecord copy()
  {
    ResultRecord result = new ResultRecord();
    // After clearSource, copy takes the text branch and the int values are not copied.
    if (this.source != null)
    {
      for (int i = 0; i < 7; i++) {
        result.values[i] = this.values[i];
      }
      result.source = this.source;
      result.pass = this.pass;
    }
    else
    {
      result.status = this.status;
      result.pass = this.pass;
      result.limitLow = this.limitLow;
      result.limitHigh = this.limitHigh;
      result.minValue = this.minValue;
      result.nominal = this.nominal;
      result.maxValue = this.maxValue;
      result.comment = this.comment;
      result.unit = this.unit;
    }
    return result;
  }
  
  public boolean sameValues(ResultRecord entry1)
  {
    // Ignores source and all text fields; entry1 must be non-null.
    for (int i = 0; i < 7; i++) {
      if (this.values[i] != entry1.values[i]) {
        return false;
      }
    }
    return true;
  }
  
  public void clearSource()
  {
    this.source = null;
  }
}
