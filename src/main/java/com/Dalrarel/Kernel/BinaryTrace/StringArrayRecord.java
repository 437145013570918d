/*
 * Reads a list of strings from the buffer's current position and advances it. The layout is a
 * count byte, then for each entry a type byte, a char count and two-byte chars. The base class
 * helpers, by contrast, read at an absolute offset.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;

public class StringArrayRecord extends BinaryRecordBase
{
  String[] strings = null;

  public StringArrayRecord(int a_code, int a_version)
  {
    super(a_code, a_version);
  }

  @Override
  public BinaryRecord create(int a_code, int a_version)
  {
    return new StringArrayRecord(a_code, a_version);
  }

  @Override
  public void read(ByteBuffer buffer)
  {
    int count = buffer.get();
    this.strings = new String[count];
    for (int j = 0; j < count; j++) {
      // entry type byte, not kept
      buffer.get();
      int length = buffer.getChar();
      String str = "";
      for (int n = 0; n < length; n++)
      {
        char c = buffer.getChar();
        str = str + c;
      }
      this.strings[j] = str;
    }
  }

  @Override
  public void read(ByteBuffer buffer, int version)
  {
    read(buffer);
  }

  @Override
  public int getSize()
  {
    // One count byte, plus 3 bytes per entry for type and length and 2 per char; the strings "ab"
    // and "c" give 1 + 6 + 6 = 13.
    this.size = 1;
    this.size += this.strings.length * 3;
    for (int i = 0; i < this.strings.length; i++) {
      this.size += 2 * this.strings[i].length();
    }
    return this.size;
  }

  @Override
  public void write(ByteBuffer buffer)
  {
  }

  @Override
  public void emit(BinaryFileWriter writer)
  {
  }
}
