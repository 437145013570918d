package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;
import java.util.Hashtable;

public abstract class BinaryRecordBase extends BinaryRecord
{
  @Override
  public abstract void write(ByteBuffer paramByteBuffer);

  @Override
  public abstract void read(ByteBuffer paramByteBuffer);

  public abstract void read(ByteBuffer paramByteBuffer, int paramInt);

  @Override
  public abstract int getSize();

  @Override
  public abstract BinaryRecord create(int paramInt1, int paramInt2);

  public abstract void emit(BinaryFileWriter paramEventWriter);

  public BinaryRecordBase()
  {
  }

  public BinaryRecordBase(int paramInt1, int paramInt2)
  {
    super(paramInt1, paramInt2);
  }

  // Reads a string table at the given offset: an entry count, then per entry a type byte,
  // a char count and the chars. Stops after the entry of type 1.
  public String readString(ByteBuffer paramByteBuffer, int paramInt) {
    String str = "";
    if (paramInt == 0) {
      return str;
    }
    int i = 0;
    int j = paramInt;
    int k = paramByteBuffer.get(j++);
    // The count is a signed byte, so a count of 128 or more reads as negative and no entries are
    // read.
    for (int m = 0; m < k; m++) {
      str = "";
      int i1 = paramByteBuffer.get(j++);
      int n = paramByteBuffer.getChar(j);
      j += 2;
      for (int i2 = 0; i2 < n; i2++) {
        char c = paramByteBuffer.getChar(j + i2 * 2);
        // Each entry replaces the previous one; the result is the entry of type 1 or the last read.
        str = str + c;
      }
      j += 2 * n;

      if (i1 == 1) {
        break;
      }
    }
    return str;
  }

  // Returns the entry of the requested type, falling back to the entry of type 1.
  public String readStringOfType(ByteBuffer paramByteBuffer, int paramInt1, int paramInt2) {
    String str1 = "";
    String str2 = "";
    if (paramInt1 == 0) {
      return str1;
    }
    int i = 0;
    int j = paramInt1;
    int k = paramByteBuffer.get(j++);
    for (int m = 0; m < k; m++) {
      int n = paramByteBuffer.get(j++);
      int i1 = paramByteBuffer.getChar(j);
      j += 2;
      for (int i2 = 0; i2 < i1; i2++) {
        char c = paramByteBuffer.getChar(j + i2 * 2);
        str1 = str1 + c;
      }
      j += 2 * i1;

      if (n == 1)
        str2 = str1;
      if (n == paramInt2) {
        break;
      }
      // Each entry that is neither the requested type nor the last one read is cleared; type 1 is
      // kept in str2 as a fallback.
      str1 = "";
    }
    // An empty requested entry also falls back to type 1.
    if (str1.compareTo("") == 0) {
      return str2;
    }
    return str1;
  }

  /**
   * Puts every entry of the table into the map by type; a repeated type keeps the last one. Unlike
   * the readers, this does not check for offset 0.
   */
  public void readStringMap(ByteBuffer paramByteBuffer, int paramInt, Hashtable<Integer, String> paramHashtable) {
    int i = 0;
    int j = paramInt;
    int k = paramByteBuffer.get(j++);
    for (int m = 0; m < k; m++) {
      String str = "";
      int n = paramByteBuffer.get(j++);
      int i1 = paramByteBuffer.getChar(j);
      j += 2;
      for (int i2 = 0; i2 < i1; i2++) {
        char c = paramByteBuffer.getChar(j + i2 * 2);
        str = str + c;
      }
      j += 2 * i1;

      paramHashtable.put(new Integer(n), str);
    }
  }
}
