package com.Dalrarel.Kernel.BinaryTrace;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One link message: a header of timestamp, direction, bus and hardware ids, then messageLength
 * payload bytes each widened to a char.
 */
public class LinkTrafficRecord extends StringRecordBase
{
  public long timestamp;
  public byte busId;
  public byte hardwareId;
  public byte direction;
  public int messageLength;
  public char[] message = null;

  public int type = 0;

  public LinkTrafficRecord(int paramInt1, int paramInt2)
  {
    super(paramInt1, paramInt2);
  }

  @Override
  public BinaryRecord create(int paramInt1, int paramInt2)
  {
    return new LinkTrafficRecord(paramInt1, paramInt2);
  }

  @Override
  public void read(ByteBuffer paramByteBuffer)
  {
    // The timestamp is stored as a 4-byte int by both read and write.
    this.timestamp = paramByteBuffer.getInt();
    this.direction = paramByteBuffer.get();
    this.busId = paramByteBuffer.get();
    this.hardwareId = paramByteBuffer.get();
    // Files of version 7 and later carry a 2-byte type before the length; older files leave type
    // at 0.
    if (version >= 7) {
      this.type = paramByteBuffer.getChar();
    }
    this.messageLength = paramByteBuffer.getChar();
    this.message = new char[this.messageLength];

    for (int i = 0; i < this.messageLength; i++)
      this.message[i] = ((char)(paramByteBuffer.get() & 0xFF));
  }

  @Override
  public void read(ByteBuffer paramByteBuffer, int paramInt)
  {
    read(paramByteBuffer);
  }

  @Override
  public int getSize()
  {
    // Nine bytes cover a 4-byte timestamp, three 1-byte fields and a 2-byte length, so a 5-byte
    // message gives 14, or 16 from version 7.
    this.size = 9;
    if (version >= 7) {
      this.size += 2;
    }
    this.size += 1 * this.message.length;
    return this.size;
  }

  @Override
  public void write(ByteBuffer paramByteBuffer)
  {
    paramByteBuffer.putInt((int)this.timestamp);
    paramByteBuffer.put(this.direction);
    paramByteBuffer.put(this.busId);
    paramByteBuffer.put(this.hardwareId);
    if (version >= 7) {
      paramByteBuffer.putChar((char)this.type);
    }
    paramByteBuffer.putChar((char)this.messageLength);
    for (int i = 0; i < this.messageLength; i++)
      paramByteBuffer.put((byte)this.message[i]);
  }

  public void dump(FileWriter paramFileWriter)
  {
    try {
      paramFileWriter.write("\r\nBinaryRecordLinkTraffic-\r\n");
      String str = "";
      for (int i = 0; i < this.messageLength; i++) {
        str = str + String.format(" %02X", new Object[] { Integer.valueOf(this.message[i]) });
      }
      paramFileWriter.write("TS: " + this.timestamp + " Direction: " + this.direction + " BusId: " + this.busId + " HardwareId: " + this.hardwareId + " Msg: " + str + "\r\n");
    }
    catch (IOException localIOException)
    {
    }
  }

  @Override
  public void emit(DebugBinaryWriter paramEventWriter)
  {
    // The timestamp is narrowed to int, so any high bits of the long are dropped.
    paramEventWriter.write((int)this.timestamp, this.direction, this.busId, this.hardwareId, this.type, this.messageLength, this.message);
  }
}
