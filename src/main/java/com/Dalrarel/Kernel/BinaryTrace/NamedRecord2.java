/*
 * Reads a numbered text record: an int number, then a char count and that many bytes, each taken
 * as one char. Both read methods parse the same layout and ignore the version. getSize returns 4 +
 * 2 + the text length, so "abc" gives 9.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;

public class NamedRecord2 extends StringRecordBase
{
  int number;
  String text;

  public NamedRecord2(int a_code, int a_version)
  {
    super(a_code, a_version);
  }

  @Override
  public BinaryRecord create(int a_code, int a_version)
  {
    return new NamedRecord2(a_code, a_version);
  }

  @Override
  public void read(ByteBuffer buffer)
  {
    this.number = buffer.getInt();
    int length = buffer.getChar();
    this.text = "";
    for (int i = 0; i < length; i++)
      this.text += (char)buffer.get();
  }

  @Override
  public void read(ByteBuffer buffer, int version)
  {
    this.number = buffer.getInt();
    int length = buffer.getChar();
    this.text = "";
    for (int i = 0; i < length; i++)
      this.text += (char)buffer.get();
  }

  @Override
  public int getSize()
  {
    this.size = (6 + 1 * this.text.length());
    return this.size;
  }

  @Override
  public void write(ByteBuffer buffer)
  {
  }

  @Override
  public void emit(DebugBinaryWriter writer)
  {
  }
}
