package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The recorded samples of one named signal (block 19): a time in ms to value table.
 */
public class NamedRecord extends BinaryRecordBase
{
    public String name = "";
    public Hashtable<Long, Double> samples = new Hashtable<Long, Double>();

    public NamedRecord(int a_code, int a_version)
    {
        super(a_code, a_version);
    }

    @Override
    public BinaryRecord create(int a_code, int a_version)
    {
        return new NamedRecord(a_code, a_version);
    }

    @Override
    public void read(ByteBuffer dis)
    {
        name = readText(dis, 1);
        int count = dis.getInt();
        // Earlier samples are dropped; a time that repeats in the buffer keeps the last value
        // read.
        samples.clear();
        for (int i = 0; i < count; i++)
        {
            long time = dis.getLong();
            samples.put(time, dis.getDouble());
        }
    }

    @Override
    public void read(ByteBuffer dis, int version)
    {
        read(dis);
    }

    @Override
    public void emit(BinaryFileWriter writer)
    {
    }

    @Override
    public void write(ByteBuffer dos)
    {
        writeText(dos, name, 1);
        dos.putInt(samples.size());
        // Samples go out in Hashtable order, not in time order, so a reader must not rely on
        // sorted times.
        for (Enumeration<Long> keys = samples.keys(); keys.hasMoreElements();)
        {
            Long time = keys.nextElement();
            dos.putLong(time);
            dos.putDouble(samples.get(time));
        }
    }

    @Override
    public int getSize()
    {
        // Each sample takes an 8-byte time and an 8-byte value; an empty name with 3 samples gives
        // 4 + 4 + 48 = 56.
        size = textSize(name, 1) + 4 + 16 * samples.size();
        return size;
    }
}
