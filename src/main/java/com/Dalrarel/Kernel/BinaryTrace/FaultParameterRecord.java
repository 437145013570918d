/*
 * Decodes a fault parameter entry from a binary trace buffer and hands it to a BinaryFileWriter
 * through emit. read consumes an id byte, a char-counted name and a char-counted description (both
 * stored one byte per char), then a double. From version 3 on, an int offset follows; a nonzero
 * offset replaces the description with an entry from the string table that BinaryRecordBase reads
 * at that absolute position. getSize follows the same layout.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FaultParameterRecord extends BinaryRecordBase
{
  public int faultId;
  public int descriptionLength;
  public String faultName;
  public String description;
  public double faultValue;

  public FaultParameterRecord(int a_code, int a_version)
  {
    super(a_code, a_version);
  }

  @Override
  public BinaryRecord create(int a_code, int a_version)
  {
    return new FaultParameterRecord(a_code, a_version);
  }

  @Override
  public void read(ByteBuffer buffer)
  {
    this.faultId = buffer.get();
    int nameLength = buffer.getChar();
    this.faultName = "";
    for (int j = 0; j < nameLength; j++)
      this.faultName += (char)buffer.get();
    this.descriptionLength = buffer.getChar();
    this.description = "";
    for (int j = 0; j < this.descriptionLength; j++)
      this.description += (char)buffer.get();
    this.faultValue = buffer.getDouble();
    if (version >= 3) {
      int offset = buffer.getInt();
      if (offset > 0)
        this.description = readString(buffer, offset);
    }
  }

  /**
   * The int argument chooses the string-table entry type for readStringOfType, while the record's
   * own version field still decides whether the offset is present.
   */
  @Override
  public void read(ByteBuffer buffer, int type)
  {
    this.faultId = buffer.get();
    int nameLength = buffer.getChar();
    this.faultName = "";
    for (int j = 0; j < nameLength; j++)
      this.faultName += (char)buffer.get();
    this.descriptionLength = buffer.getChar();
    this.description = "";
    for (int j = 0; j < this.descriptionLength; j++)
      this.description += (char)buffer.get();
    this.faultValue = buffer.getDouble();
    if (version >= 3) {
      int offset = buffer.getInt();
      if (offset > 0)
        this.description = readStringOfType(buffer, offset, type);
    }
  }

  @Override
  public int getSize()
  {
    // The 11 bytes cover the id byte, the name's char count and the double, and the 2 bytes are
    // the description's char count. A 2-char name and 3-char description at version 3 give 11 + 2
    // + 2 + 3 + 4 = 22. Because it uses descriptionLength, the inline count, replacing the
    // description from the string table does not change the size.
    this.size = (11 + 1 * this.faultName.length() + 2 + 1 * this.descriptionLength);
    if (version >= 3) {
      this.size += 4;
    }
    return this.size;
  }

  @Override
  public void write(ByteBuffer buffer)
  {
  }

  public void dump(FileWriter out) {
    try {
      out.write("\r\nBinaryRecordParameter-\r\n");
      out.write("Fault info: " + this.faultName + " " + this.faultValue + "\r\n");
    }
    catch (IOException e)
    {
    }
  }

  @Override
  public void emit(BinaryFileWriter writer) {
    writer.addParameter(this.faultId, this.faultName.length(), this.faultName.toCharArray(), this.description.length(), this.description.toCharArray(), this.faultValue, 0);
  }
}
