package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;
import java.util.Hashtable;

public abstract class BinaryRecordBase extends BinaryRecord
{
  @Override
  public abstract void write(ByteBuffer buffer);

  @Override
  public abstract void read(ByteBuffer buffer);

  public abstract void read(ByteBuffer buffer, int version);

  @Override
  public abstract int getSize();

  @Override
  public abstract BinaryRecord create(int a_code, int a_version);

  public abstract void emit(BinaryFileWriter writer);

  public BinaryRecordBase()
  {
  }

  public BinaryRecordBase(int a_code, int a_version)
  {
    super(a_code, a_version);
  }

  // Reads a string table at the given offset: an entry count, then per entry a type byte,
  // a char count and the chars. Stops after the entry of type 1.
  public String readString(ByteBuffer buffer, int offset) {
    String str = "";
    if (offset == 0) {
      return str;
    }
    int i = 0;
    int pos = offset;
    int count = buffer.get(pos++);
    // The count is a signed byte, so a count of 128 or more reads as negative and no entries are
    // read.
    for (int m = 0; m < count; m++) {
      str = "";
      int type = buffer.get(pos++);
      int length = buffer.getChar(pos);
      pos += 2;
      for (int index = 0; index < length; index++) {
        char c = buffer.getChar(pos + index * 2);
        // Each entry replaces the previous one; the result is the entry of type 1 or the last read.
        str = str + c;
      }
      pos += 2 * length;

      if (type == 1) {
        break;
      }
    }
    return str;
  }

  // Returns the entry of the requested type, falling back to the entry of type 1.
  public String readStringOfType(ByteBuffer buffer, int offset, int type) {
    String text = "";
    String fallback = "";
    if (offset == 0) {
      return text;
    }
    int i = 0;
    int pos = offset;
    int count = buffer.get(pos++);
    for (int m = 0; m < count; m++) {
      int entryType = buffer.get(pos++);
      int length = buffer.getChar(pos);
      pos += 2;
      for (int index = 0; index < length; index++) {
        char c = buffer.getChar(pos + index * 2);
        text = text + c;
      }
      pos += 2 * length;

      if (entryType == 1)
        fallback = text;
      if (entryType == type) {
        break;
      }
      // Each entry that is neither the requested type nor the last one read is cleared; type 1 is
      // kept in fallback.
      text = "";
    }
    // An empty requested entry also falls back to type 1.
    if (text.compareTo("") == 0) {
      return fallback;
    }
    return text;
  }

  /**
   * Puts every entry of the table into the map by type; a repeated type keeps the last one. Unlike
   * the readers, this does not check for offset 0.
   */
  public void readStringMap(ByteBuffer buffer, int offset, Hashtable<Integer, String> map) {
    int i = 0;
    int pos = offset;
    int count = buffer.get(pos++);
    for (int m = 0; m < count; m++) {
      String str = "";
      int type = buffer.get(pos++);
      int length = buffer.getChar(pos);
      pos += 2;
      for (int index = 0; index < length; index++) {
        char c = buffer.getChar(pos + index * 2);
        str = str + c;
      }
      pos += 2 * length;

      map.put(new Integer(type), str);
    }
  }
}
