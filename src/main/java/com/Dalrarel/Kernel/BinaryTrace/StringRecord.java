/*
 * Record holding one string stored as a 2-byte length followed by one byte per character. read
 * masks each byte to 0..255, so bytes above 127 become characters U+0080 to U+00FF, and emit
 * passes the string to DebugBinaryWriter.writeString.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;

public class StringRecord extends StringRecordBase
{
	public String value;

	public StringRecord(int k, int l)
	{
		super(k, l);
	}

	@Override
	public BinaryRecord create(int k, int l)
	{
		return new StringRecord(k, l);
	}

	@Override
	public void read(ByteBuffer buffer)
	{
		char len = buffer.getChar();
		value = "";
		for (int i = 0; i < len; i++)
		{
			value += (char)(buffer.get() & 0xFF);
		}
	}

	@Override
	public void read(ByteBuffer buffer, int version)
	{
		read(buffer);
	}

	@Override
	public int getSize()
	{
		// Valid only after read has set value; "abc" takes 2 + 3 = 5 bytes.
		size = 2 + 1 * value.length();
		return size;
	}

	@Override
	public void write(ByteBuffer buffer)
	{
	}

	@Override
	public void emit(DebugBinaryWriter w)
	{
		w.writeString(value);
	}
}
