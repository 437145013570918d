/*
 * Holds one key string and one value string as public fields.
 */
package com.Dalrarel.b.fileformat;

class StringPair
{
  public static final int STRUCT_SIZE = 8;
  public String key;
  public String value;
}
