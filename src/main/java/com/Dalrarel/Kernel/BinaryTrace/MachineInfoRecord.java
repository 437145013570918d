/*
 * Decodes a state machine description: the machine's name and, for each state, a state number and
 * its text, with every text held in a string table found by absolute offset. read takes the type 1
 * entry (or the last entry), while the versioned read asks readStringOfType for that entry type
 * and falls back to type 1. The string lookups use absolute gets, so the buffer position advances
 * only over the fixed fields that getSize counts. emit passes the state keys and orders to a
 * BinaryFileWriter.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import com.Dalrarel.store.MachineInfo;
import com.Dalrarel.store.MachineState;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Enumeration;

public class MachineInfoRecord extends BinaryRecordBase
{
  public MachineInfo machineInfo = null;

  public MachineInfoRecord(int a_code, int a_version)
  {
    super(a_code, a_version);
  }

  @Override
  public BinaryRecord create(int a_code, int a_version)
  {
    return new MachineInfoRecord(a_code, a_version);
  }

  @Override
  public void read(ByteBuffer buffer)
  {
    int nameOffset = buffer.getInt();
    this.machineInfo = new MachineInfo(readString(buffer, nameOffset), nameOffset);
    char stateCount = buffer.getChar();
    for (int j = 0; j < stateCount; j++) {
      char stateNumber = buffer.getChar();
      int offset = buffer.getInt();
      this.machineInfo.addEntry(stateNumber, readString(buffer, offset), offset);
    }
  }

  @Override
  public void read(ByteBuffer buffer, int version)
  {
    int nameOffset = buffer.getInt();
    this.machineInfo = new MachineInfo(readStringOfType(buffer, nameOffset, version), nameOffset);
    char stateCount = buffer.getChar();
    for (int j = 0; j < stateCount; j++) {
      char stateNumber = buffer.getChar();
      int offset = buffer.getInt();
      this.machineInfo.addEntry(stateNumber, readStringOfType(buffer, offset, version), offset);
    }
  }

  @Override
  public int getSize()
  {
    // The 4 bytes are the name offset and the 2 bytes the state count, with 6 per entry for a char
    // state number plus an int offset; three entries give 4 + 2 + 18 = 24.
    this.size = 4;
    this.size += 2;
    this.size += 6 * this.machineInfo.entries.size();
    return this.size;
  }

  @Override
  public void write(ByteBuffer buffer)
  {
  }

  public void dump(FileWriter out) {
    try {
      out.write("\r\nBinaryRecordMachineInfo- \r\n");
      out.write("Machine: " + this.machineInfo.name + "\r\n");
      for (Enumeration states = this.machineInfo.entries.elements(); states.hasMoreElements(); ) {
        MachineState state = (MachineState)states.nextElement();
        out.write("State number: " + state.key + " Fxn Name: " + state.text + "\r\n");
      }
    }
    catch (IOException e)
    {
    }
  }

  @Override
  public void emit(BinaryFileWriter writer)
  {
    int[] keys = new int[this.machineInfo.entries.size()];
    int[] orders = new int[this.machineInfo.entries.size()];
    int i = 0;

    // i counts the enumerated states and is passed on as the count, while keys and orders are
    // filled in the enumeration order of entries.
    for (Enumeration states = this.machineInfo.entries.elements(); states.hasMoreElements(); i++) {
      MachineState state = (MachineState)states.nextElement();
      keys[i] = state.key;
      orders[i] = state.order;
    }
    writer.addMachineInfo(this.machineInfo.count, i, keys, orders);
  }
}
