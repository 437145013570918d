/*
 * Loads a whole file once and decodes little-endian bytes, ints, chars and doubles from it at
 * absolute offsets. The constructor fills at most one of the two backing fields, and open discards
 * a reader when neither was filled. Reads keep no cursor, so callers may read in any order and
 * repeat reads freely.
 */
package com.Dalrarel.b.fileformat;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.settings.ApplicationConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Little-endian reader backed either by a byte array or by a ByteBuffer, chosen by setting 84.
class BinaryReader
{
  private ByteBuffer buffer = null;

  private byte[] bytes = null;

  public BinaryReader(String path, ApplicationConfig settings)
  {
    // Any positive value of setting 84 picks the array; zero or negative picks the buffer,
    // requested as little-endian so its typed getters agree with the hand-decoded array path.
    if (settings.getConfigValue(84) > 0)
      this.bytes = FileUtils.readBytes(path);
    else
      this.buffer = FileUtils.readBuffer(path, ByteOrder.LITTLE_ENDIAN);
  }

  /** The reader of the file at path, or null when the file can't be read. */
  public static BinaryReader open(String path, ApplicationConfig settings)
  {
    BinaryReader reader = new BinaryReader(path, settings);
    return reader.buffer == null && reader.bytes == null ? null : reader;
  }

  public byte readByte(int offset)
  {
    if (this.buffer != null)
      return this.buffer.get(offset);
    // Masking and casting back gives the same signed byte, e.g. 0xFF stays -1.
    return  (byte) (0 | this.bytes[(offset + 0)] & 0xFF);
  }

  public double readDouble(int offset)
  {
    if (this.buffer != null) {
      return this.buffer.getDouble(offset);
    }
    long v = 0L;
    // Bytes 7 down to 3 are widened to long before shifting, because an int shift of 32 or more
    // wraps its count and byte 3 shifted by 24 could go negative and sign-extend.
    v += ((long) (this.bytes[(offset + 7)] & 0xFF) << 56);
    v += ((long) (this.bytes[(offset + 6)] & 0xFF) << 48);
    v += ((long) (this.bytes[(offset + 5)] & 0xFF) << 40);
    v += ((long) (this.bytes[(offset + 4)] & 0xFF) << 32);
    v += ((long) (this.bytes[(offset + 3)] & 0xFF) << 24);
    v += ((this.bytes[(offset + 2)] & 0xFF) << 16);
    v += ((this.bytes[(offset + 1)] & 0xFF) << 8);
    v += (this.bytes[(offset + 0)] & 0xFF);
    return Double.longBitsToDouble(v);
  }

  public int readInt(int offset)
  {
    if (this.buffer != null)
      return this.buffer.getInt(offset);
    // Builds from the highest byte down, e.g. bytes 01 02 00 00 give 0x0201 = 513.
    int i = this.bytes[(offset + 3)] & 0xFF;
    i = (i << 8) + (this.bytes[(offset + 2)] & 0xFF);
    i = (i << 8) + (this.bytes[(offset + 1)] & 0xFF);
    i = (i << 8) + (this.bytes[(offset + 0)] & 0xFF);
    return i;
  }

  public char readChar(int offset) {
    if (this.buffer != null) {
      return this.buffer.getChar(offset);
    }
    int c = this.bytes[(offset + 1)] & 0xFF;
    c = (c << 8) + (this.bytes[(offset + 0)] & 0xFF);
    return (char) c; }

}
