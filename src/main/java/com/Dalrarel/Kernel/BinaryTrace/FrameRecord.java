package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A recorded data list frame (block 18): its time in ms, the list's category, owner, name and
 * comment, and the names and indexes of the signals it shows.
 */
public class FrameRecord extends BinaryRecord
{
    public long timestamp;
    public String category = "";
    public String ownerName = "";
    public String listName = "";
    public String comment = "";
    public ArrayList<String> signalNames = new ArrayList<String>();
    public int[] signalIndexes = new int[0];

    public FrameRecord(int a_code, int a_version)
    {
        super(a_code, a_version);
    }

    @Override
    public BinaryRecord create(int a_code, int a_version)
    {
        return new FrameRecord(a_code, a_version);
    }

    @Override
    public void read(ByteBuffer dis)
    {
        timestamp = dis.getLong();
        category = readText(dis, 1);
        ownerName = readText(dis, 1);
        listName = readText(dis, 1);
        comment = readText(dis, 1);
        int count = dis.getChar();
        signalNames = new ArrayList<String>();
        signalIndexes = new int[count];
        for (int i = 0; i < count; i++)
        {
            signalNames.add(readText(dis, 1));
            signalIndexes[i] = dis.getInt();
        }
    }

    @Override
    public void write(ByteBuffer dos)
    {
        dos.putLong(timestamp);
        writeText(dos, category, 1);
        writeText(dos, ownerName, 1);
        writeText(dos, listName, 1);
        writeText(dos, comment, 1);
        dos.putChar((char)signalNames.size());
        for (int i = 0; i < signalNames.size(); i++)
        {
            writeText(dos, signalNames.get(i), 1);
            dos.putInt(signalIndexes[i]);
        }
    }

    @Override
    public int getSize()
    {
        size = 8 + textSize(category, 1) + textSize(ownerName, 1) + textSize(listName, 1)
            + textSize(comment, 1) + 2;
        for (int i = 0; i < signalNames.size(); i++)
            size += textSize(signalNames.get(i), 1) + 4;
        return size;
    }
}
