package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;

/**
 * An inline list of strings with a byte count, each string a type byte, a char count and 2-byte
 * chars. Unlike readString, this reads at the buffer position.
 */
public class StringArrayRecord extends BinaryRecordBase
{
  String[] strings = null;

  public StringArrayRecord(int paramInt1, int paramInt2)
  {
    super(paramInt1, paramInt2);
  }

  @Override
  public BinaryRecord create(int paramInt1, int paramInt2)
  {
    return new StringArrayRecord(paramInt1, paramInt2);
  }

  @Override
  public void read(ByteBuffer paramByteBuffer)
  {
    // The count is a signed byte, so 128 or more would make the array size negative.
    int i = paramByteBuffer.get();
    this.strings = new String[i];
    for (int j = 0; j < i; j++) {
      // entry type byte, not kept
      paramByteBuffer.get();
      int m = paramByteBuffer.getChar();
      String str = "";
      for (int n = 0; n < m; n++)
      {
        char c = paramByteBuffer.getChar();
        str = str + c;
      }
      this.strings[j] = str;
    }
  }

  @Override
  public void read(ByteBuffer paramByteBuffer, int paramInt)
  {
    read(paramByteBuffer);
  }

  @Override
  public int getSize()
  {
    this.size = 1;
    // Each string costs 3 bytes of header, so {"ab"} gives 1 + 3 + 4 = 8.
    this.size += this.strings.length * 3;
    for (int i = 0; i < this.strings.length; i++) {
      this.size += 2 * this.strings[i].length();
    }
    return this.size;
  }

  @Override
  public void write(ByteBuffer paramByteBuffer)
  {
  }

  @Override
  public void emit(BinaryFileWriter paramEventWriter)
  {
  }
}
