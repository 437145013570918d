/*
 * Parses a configuration record from a trace block: four ints, two single-byte flags, a name, a
 * description and a set of key/value string pairs. Each string is stored as a 2-byte length
 * followed by one byte per character. getSize works out the byte count again from the parsed
 * values, so TraceBlock can advance its offset by it.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Hashtable;

public class ConfigRecord extends StringRecordBase
{
	int field1;
	int field2;
	int field3;
	int field4;
	int flag1;
	int flag2;
	String name;
	String description;
	Hashtable<String, String> properties = new Hashtable<String, String>();

	public ConfigRecord(int k, int l)
	{
		super(k, l);
	}

	@Override
	public BinaryRecord create(int k, int l)
	{
		return new ConfigRecord(k, l);
	}

	@Override
	public void read(ByteBuffer buffer)
	{
		// Both read overloads consume the same layout; the version argument is not used.
		field1 = buffer.getInt();
		field2 = buffer.getInt();
		field3 = buffer.getInt();
		field4 = buffer.getInt();
		flag1 = buffer.get();
		flag2 = buffer.get();

		char len = buffer.getChar();
		name = "";
		for (int n = 0; n < len; ++n)
			name = name + (char) buffer.get();

		len = buffer.getChar();
		description = "";
		for (int n = 0; n < len; ++n)
			description = description + (char) buffer.get();

		char count = buffer.getChar();
		for (int n = 0; n < count; ++n)
		{
			len = buffer.getChar();
			String k = "";
			for (int m = 0; m < len; ++m)
				k = k + (char) buffer.get();
			len = buffer.getChar();
			String v = "";
			for (int m = 0; m < len; ++m)
				v = v + (char) buffer.get();
			// A repeated key replaces the earlier value, and properties keeps entries from any
			// earlier read of this object, so getSize counts only the pairs left in the table.
			properties.put(k, v);
		}
	}

	@Override
	public void read(ByteBuffer buffer, int version)
	{
		field1 = buffer.getInt();
		field2 = buffer.getInt();
		field3 = buffer.getInt();
		field4 = buffer.getInt();
		flag1 = buffer.get();
		flag2 = buffer.get();
		char len = buffer.getChar();
		name = "";
		for (int n = 0; n < len; ++n)
			name = name + (char) buffer.get();
		len = buffer.getChar();
		description = "";
		for (int n = 0; n < len; ++n)
			description = description + (char) buffer.get();
		char count = buffer.getChar();
		for (int n = 0; n < count; ++n)
		{
			len = buffer.getChar();
			String k = "";
			for (int m = 0; m < len; ++m)
				k = k + (char) buffer.get();
			len = buffer.getChar();
			String v = "";
			for (int m = 0; m < len; ++m)
				v = v + (char) buffer.get();
			properties.put(k, v);
		}
	}

	/**
	 * Only meaningful after read, since name and description start out null.
	 */
	@Override
	public int getSize()
	{
		// 16 int bytes + 2 flags + 2 name length + 2 description length + 2-byte pair
		// count = 24.
		size = 24 + 1 * name.length() + 1 * description.length();
		// Each pair adds its two length prefixes plus the key and value lengths; for example name
		// "ab", an empty description and one pair "k" to "vv" give 24 + 2 + 0 + 3 + 4 = 33.
		Enumeration<String> k = properties.keys();
		while (k.hasMoreElements())
		{
			String key = k.nextElement();
			size += (2 + 1 * key.length());
			String value = properties.get(key);
			size += (2 + 1 * value.length());
		}
		return size;
	}

	@Override
	public void write(ByteBuffer buffer)
	{
	}

	@Override
	public void emit(DebugBinaryWriter w)
	{
	}
}
