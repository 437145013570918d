package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;

/**
 * A 4-byte number followed by a char-counted run of single-byte characters.
 */
public class NamedRecord2 extends StringRecordBase
{
  int number;
  String text;

  public NamedRecord2(int paramInt1, int paramInt2)
  {
    super(paramInt1, paramInt2);
  }

  @Override
  public BinaryRecord create(int paramInt1, int paramInt2)
  {
    return new NamedRecord2(paramInt1, paramInt2);
  }

  @Override
  public void read(ByteBuffer paramByteBuffer)
  {
    this.number = paramByteBuffer.getInt();
    int i = paramByteBuffer.getChar();
    this.text = "";
    for (int j = 0; j < i; j++)
      this.text += (char)paramByteBuffer.get();
  }

  @Override
  public void read(ByteBuffer paramByteBuffer, int paramInt)
  {
    this.number = paramByteBuffer.getInt();
    int i = paramByteBuffer.getChar();
    this.text = "";
    for (int j = 0; j < i; j++)
      this.text += (char)paramByteBuffer.get();
  }

  @Override
  public int getSize()
  {
    // Six bytes cover the 4-byte number and the 2-byte length, so "abc" gives 9.
    this.size = (6 + 1 * this.text.length());
    return this.size;
  }

  @Override
  public void write(ByteBuffer paramByteBuffer)
  {
  }

  @Override
  public void emit(DebugBinaryWriter paramEventWriter)
  {
  }
}
