/*
 * Decodes and encodes a link traffic record: a timestamped message with direction, bus and
 * hardware ids. read and write share one layout, getSize counts it, and emit passes the fields to
 * a DebugBinaryWriter. From version 7 on, a two-byte type comes before the message length; older
 * versions leave type at 0.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

public class LinkTrafficRecord extends StringRecordBase
{
  public long timestamp;
  public byte busId;
  public byte hardwareId;
  public byte direction;
  public int messageLength;
  public char[] message = null;

  public int type = 0;

  public LinkTrafficRecord(int a_code, int a_version)
  {
    super(a_code, a_version);
  }

  @Override
  public BinaryRecord create(int a_code, int a_version)
  {
    return new LinkTrafficRecord(a_code, a_version);
  }

  @Override
  public void read(ByteBuffer buffer)
  {
    // The timestamp is stored as a 4-byte int by both read and write.
    this.timestamp = buffer.getInt();
    this.direction = buffer.get();
    this.busId = buffer.get();
    this.hardwareId = buffer.get();
    if (version >= 7) {
      this.type = buffer.getChar();
    }
    this.messageLength = buffer.getChar();
    this.message = new char[this.messageLength];

    // Each byte is masked to 0..255, so a stored 0xFF becomes char 255 rather than a negative
    // value; write casts it back to a byte.
    for (int i = 0; i < this.messageLength; i++)
      this.message[i] = ((char)(buffer.get() & 0xFF));
  }

  @Override
  public void read(ByteBuffer buffer, int version)
  {
    // The version argument is ignored; the record's own version field governs the layout.
    read(buffer);
  }

  @Override
  public int getSize()
  {
    // The 9 bytes are the 4-byte timestamp, the three id bytes and the 2-byte length, so a 3-byte
    // message at version 7 gives 9 + 2 + 3 = 14. message stays null until it is read or assigned,
    // so this must be called after that.
    this.size = 9;
    if (version >= 7) {
      this.size += 2;
    }
    this.size += 1 * this.message.length;
    return this.size;
  }

  @Override
  public void write(ByteBuffer buffer)
  {
    buffer.putInt((int)this.timestamp);
    buffer.put(this.direction);
    buffer.put(this.busId);
    buffer.put(this.hardwareId);
    if (version >= 7) {
      buffer.putChar((char)this.type);
    }
    buffer.putChar((char)this.messageLength);
    for (int i = 0; i < this.messageLength; i++)
      buffer.put((byte)this.message[i]);
  }

  public void dump(FileWriter out)
  {
    try {
      out.write("\r\nBinaryRecordLinkTraffic-\r\n");
      String str = "";
      for (int i = 0; i < this.messageLength; i++) {
        str = str + String.format(" %02X", new Object[] { Integer.valueOf(this.message[i]) });
      }
      out.write("TS: " + this.timestamp + " Direction: " + this.direction + " BusId: " + this.busId + " HardwareId: " + this.hardwareId + " Msg: " + str + "\r\n");
    }
    catch (IOException e)
    {
    }
  }

  @Override
  public void emit(DebugBinaryWriter writer)
  {
    writer.write((int)this.timestamp, this.direction, this.busId, this.hardwareId, this.type, this.messageLength, this.message);
  }
}
