package com.Dalrarel.Kernel.BinaryTrace;

import com.Dalrarel.store.MachineInfo;
import com.Dalrarel.store.MachineState;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Enumeration;

/**
 * Holds one machine's name and its numbered states, read from string tables at absolute buffer
 * offsets.
 */
public class MachineInfoRecord extends BinaryRecordBase
{
  public MachineInfo machineInfo = null;

  public MachineInfoRecord(int paramInt1, int paramInt2)
  {
    super(paramInt1, paramInt2);
  }

  @Override
  public BinaryRecord create(int paramInt1, int paramInt2)
  {
    return new MachineInfoRecord(paramInt1, paramInt2);
  }

  @Override
  public void read(ByteBuffer paramByteBuffer)
  {
    // This int is an absolute offset to the name's string table, and it is also passed to
    // MachineInfo as the id; 0 gives an empty name.
    int i = paramByteBuffer.getInt();
    this.machineInfo = new MachineInfo(readString(paramByteBuffer, i), i);
    char c = paramByteBuffer.getChar();
    // The state count is an unsigned 2-byte value, so up to 65535 entries are read.
    for (int j = 0; j < c; j++) {
      char c1 = paramByteBuffer.getChar();
      int k = paramByteBuffer.getInt();
      // Each state has a 2-byte number and a 4-byte offset to its function name's string table.
      this.machineInfo.addEntry(c1, readString(paramByteBuffer, k), k);
    }
  }

  @Override
  public void read(ByteBuffer paramByteBuffer, int paramInt)
  {
    int i = paramByteBuffer.getInt();
    // Same layout as read(ByteBuffer), except names are picked by the requested string type.
    this.machineInfo = new MachineInfo(readStringOfType(paramByteBuffer, i, paramInt), i);
    char c = paramByteBuffer.getChar();
    for (int j = 0; j < c; j++) {
      char c1 = paramByteBuffer.getChar();
      int k = paramByteBuffer.getInt();
      this.machineInfo.addEntry(c1, readStringOfType(paramByteBuffer, k, paramInt), k);
    }
  }

  @Override
  public int getSize()
  {
    this.size = 4;
    this.size += 2;
    // Each state adds 6 bytes (2 for the number, 4 for the offset), so 3 states give 4 + 2 + 18 =
    // 24; the string tables are not counted.
    this.size += 6 * this.machineInfo.entries.size();
    return this.size;
  }

  @Override
  public void write(ByteBuffer paramByteBuffer)
  {
  }

  public void dump(FileWriter paramFileWriter) {
    try {
      paramFileWriter.write("\r\nBinaryRecordMachineInfo- \r\n");
      paramFileWriter.write("Machine: " + this.machineInfo.name + "\r\n");
      for (Enumeration localEnumeration = this.machineInfo.entries.elements(); localEnumeration.hasMoreElements(); ) {
        MachineState localMachineState = (MachineState)localEnumeration.nextElement();
        paramFileWriter.write("State number: " + localMachineState.key + " Fxn Name: " + localMachineState.text + "\r\n");
      }
    }
    catch (IOException localIOException)
    {
    }
  }

  @Override
  public void emit(BinaryFileWriter paramEventWriter)
  {
    int[] arrayOfInt1 = new int[this.machineInfo.entries.size()];
    int[] arrayOfInt2 = new int[this.machineInfo.entries.size()];
    int i = 0;

    // i counts the states visited, so it always equals the array length passed on.
    for (Enumeration localEnumeration = this.machineInfo.entries.elements(); localEnumeration.hasMoreElements(); i++) {
      MachineState localMachineState = (MachineState)localEnumeration.nextElement();
      arrayOfInt1[i] = localMachineState.key;
      arrayOfInt2[i] = localMachineState.order;
    }
    paramEventWriter.addMachineInfo(this.machineInfo.count, i, arrayOfInt1, arrayOfInt2);
  }
}
