package com.Dalrarel.Kernel.BinaryTrace;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A fault's id, name, description and value. From version 3 on, the description can be replaced by
 * one taken from a string table.
 */
public class FaultParameterRecord extends BinaryRecordBase
{
  public int faultId;
  public int descriptionLength;
  public String faultName;
  public String description;
  public double faultValue;

  public FaultParameterRecord(int paramInt1, int paramInt2)
  {
    super(paramInt1, paramInt2);
  }

  @Override
  public BinaryRecord create(int paramInt1, int paramInt2)
  {
    return new FaultParameterRecord(paramInt1, paramInt2);
  }

  @Override
  public void read(ByteBuffer paramByteBuffer)
  {
    // The id is a signed byte, so values from 0x80 read as negative.
    this.faultId = paramByteBuffer.get();
    int i = paramByteBuffer.getChar();
    this.faultName = "";
    for (int j = 0; j < i; j++)
      this.faultName += (char)paramByteBuffer.get();
    // descriptionLength keeps the inline length even after the description is replaced, and
    // getSize relies on it.
    this.descriptionLength = paramByteBuffer.getChar();
    this.description = "";
    for (int j = 0; j < this.descriptionLength; j++)
      this.description += (char)paramByteBuffer.get();
    this.faultValue = paramByteBuffer.getDouble();
    if (version >= 3) {
      int k = paramByteBuffer.getInt();
      // An offset of 0 or less keeps the inline description.
      if (k > 0)
        this.description = readString(paramByteBuffer, k);
    }
  }

  @Override
  public void read(ByteBuffer paramByteBuffer, int paramInt)
  {
    this.faultId = paramByteBuffer.get();
    int i = paramByteBuffer.getChar();
    this.faultName = "";
    for (int j = 0; j < i; j++)
      this.faultName += (char)paramByteBuffer.get();
    this.descriptionLength = paramByteBuffer.getChar();
    this.description = "";
    for (int j = 0; j < this.descriptionLength; j++)
      this.description += (char)paramByteBuffer.get();
    this.faultValue = paramByteBuffer.getDouble();
    if (version >= 3) {
      int k = paramByteBuffer.getInt();
      if (k > 0)
        this.description = readStringOfType(paramByteBuffer, k, paramInt);
    }
  }

  @Override
  public int getSize()
  {
    // Eleven bytes cover the 1-byte id, the 2-byte name length and the 8-byte value; the 2 is the
    // description length.
    this.size = (11 + 1 * this.faultName.length() + 2 + 1 * this.descriptionLength);
    if (version >= 3) {
      this.size += 4;
    }
    return this.size;
  }

  @Override
  public void write(ByteBuffer paramByteBuffer)
  {
  }

  public void dump(FileWriter paramFileWriter) {
    try {
      paramFileWriter.write("\r\nBinaryRecordParameter-\r\n");
      paramFileWriter.write("Fault info: " + this.faultName + " " + this.faultValue + "\r\n");
    }
    catch (IOException localIOException)
    {
    }
  }

  @Override
  public void emit(BinaryFileWriter paramEventWriter) {
    // The emitted description is the replaced one when a string table was used, so its length can
    // differ from descriptionLength.
    paramEventWriter.addParameter(this.faultId, this.faultName.length(), this.faultName.toCharArray(), this.description.length(), this.description.toCharArray(), this.faultValue, 0);
  }
}
