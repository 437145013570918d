package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;

/**
 * An event of the session trace (block 10): its time in ms, the source and type ids, the signal
 * name and a text.
 */
public class TraceEvent extends BinaryRecord
{
    public long timestamp;
    public int sourceId;
    public int typeId;
    public String name = "";
    public String text = "";

    public TraceEvent(int a_code, int a_version)
    {
        super(a_code, a_version);
    }

    @Override
    public BinaryRecord create(int a_code, int a_version)
    {
        return new TraceEvent(a_code, a_version);
    }

    @Override
    public void read(ByteBuffer dis)
    {
        // The order must match write and getSize: time, source id, type id, name, text.
        timestamp = dis.getLong();
        sourceId = dis.getInt();
        typeId = dis.getInt();
        name = readText(dis, 1);
        text = readText(dis, 1);
    }

    @Override
    public void write(ByteBuffer dos)
    {
        dos.putLong(timestamp);
        dos.putInt(sourceId);
        dos.putInt(typeId);
        writeText(dos, name, 1);
        writeText(dos, text, 1);
    }

    @Override
    public int getSize()
    {
        // With empty texts: 8 + 4 + 4 + 4 + 4 = 24.
        size = 8 + 4 + 4 + textSize(name, 1) + textSize(text, 1);
        return size;
    }
}
