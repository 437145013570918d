/*
 * Fixed 11-byte record holding a machine index, start time, duration, state and return code. write
 * and read use the same field order, writeReport prints the fields as text, and emit replays them
 * into a BinaryFileWriter.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MachineRecord extends BinaryRecordBase
{
	public int machineIndex = 0;

	public int startTime = 0;

	public int duration = 0;

	public int state = 0;

	public int returnCode = 0;

	public MachineRecord(int k, int l)
	{
		super(k, l);
	}

	@Override
	public BinaryRecord create(int k, int l)
	{
		return new MachineRecord(k, l);
	}

	@Override
	public void read(ByteBuffer buffer)
	{
		// The index is read as a signed byte and the 2-byte fields as unsigned chars, so an index
		// written as 200 reads back as -56 and a duration of 70000 reads back as 4464.
		machineIndex = buffer.get();
		startTime = buffer.getInt();
		duration = buffer.getChar();
		state = buffer.getChar();
		returnCode = buffer.getChar();

	}

	@Override
	public void read(ByteBuffer buffer, int version)
	{
		read(buffer);
	}

	@Override
	public int getSize()
	{
		// 1 + 4 + 2 + 2 + 2 bytes, the same amount that read and write move.
		size = 11;
		return size;
	}

	@Override
	public void write(ByteBuffer buffer)
	{
		buffer.put((byte) machineIndex);
		buffer.putInt(startTime);
		buffer.putChar((char) duration);
		buffer.putChar((char) state);
		buffer.putChar((char) returnCode);
	}

	public void writeReport(FileWriter fw)
	{
		// IOException is swallowed, so a failed report write goes unnoticed.
		try
		{
			fw.write("\r\nBinaryRecordTrace-\r\n");
			fw.write("Machine Index: " + machineIndex + " Start: " + startTime + " Duration: " + duration
					+ " State: " + state + " Return: " + returnCode + "\r\n");
		} catch (IOException e)
		{
		}
	}

	@Override
	public void emit(BinaryFileWriter w)
	{
		w.addSMState(startTime, duration, machineIndex, state, returnCode);
	}
}
