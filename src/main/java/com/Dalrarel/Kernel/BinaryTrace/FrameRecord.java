package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A recorded data list frame (block 18): its time in ms, the list's category, kind, name and
 * order, and the names and indexes of the signals it shows.
 */
public class FrameRecord extends BinaryRecord
{
    public long timestamp;
    public String category = "";
    public int ownerName;
    public String listName = "";
    public int comment;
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
        // The order must match write and getSize: time, category, owner, list name, comment,
        // count, then name and index pairs.
        timestamp = dis.getLong();
        category = readText(dis, 1);
        ownerName = dis.getInt();
        listName = readText(dis, 1);
        comment = dis.getInt();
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
        dos.putInt(ownerName);
        writeText(dos, listName, 1);
        dos.putInt(comment);
        // The count is taken from signalNames, so signalIndexes must hold at least that many
        // entries.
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
        // 8 for the time, 4 each for owner and comment, 2 for the count; each signal adds its text
        // and a 4-byte index. Empty texts and no signals give 8 + 4 + 4 + 4 + 4 + 2 = 26.
        size = 8 + textSize(category, 1) + 4 + textSize(listName, 1) + 4 + 2;
        for (int i = 0; i < signalNames.size(); i++)
            size += textSize(signalNames.get(i), 1) + 4;
        return size;
    }
}
