package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;

/**
 * Base of every record of a trace block. A record reads and writes itself at the buffer's
 * position, and getSize() refreshes size with the bytes that write emits.
 * <p>
 * Texts use the string table of this package: an entry count byte, then per entry a type byte,
 * a two-byte char count and the chars (two bytes each, or one byte each in the compact form).
 * writeText puts one entry of the given type; readText returns the entry of that type, or the
 * entry of type 1 when there is none.
 */
public abstract class BinaryRecord
{
    public int version;
    public int size;

    public BinaryRecord()
    {
    }

    /**
     * a_code is not kept; only the version is stored.
     */
    public BinaryRecord(int a_code, int a_version)
    {
        version = a_version;
    }

    public abstract void write(ByteBuffer buffer);

    public abstract void read(ByteBuffer buffer);

    public abstract int getSize();

    public abstract BinaryRecord create(int a_code, int a_version);

    public String readText(ByteBuffer buffer, int type)
    {
        return readTable(buffer, type, 2);
    }

    public String readCompactText(ByteBuffer buffer, int type)
    {
        return readTable(buffer, type, 1);
    }

    public void writeText(ByteBuffer buffer, String text, int type)
    {
        writeTable(buffer, text, type, 2);
    }

    public void writeCompactText(ByteBuffer buffer, String text, int type)
    {
        writeTable(buffer, text, type, 1);
    }

    public int textSize(String text, int type)
    {
        // One table entry is a count byte, a type byte, a two-byte char count and two bytes a
        // char, so "ab" takes 4 + 4 = 8 bytes; null counts as empty.
        return 4 + 2 * (text == null ? 0 : text.length());
    }

    public int compactTextSize(String text, int type)
    {
        // The compact form uses one byte a char, so "ab" takes 4 + 2 = 6 bytes.
        return 4 + (text == null ? 0 : text.length());
    }

    private String readTable(ByteBuffer buffer, int type, int width)
    {
        String found = null;
        String fallback = "";
        int count = buffer.get();
        // Every entry is read through, even after a match, so the buffer ends up past the whole
        // table.
        for (int i = 0; i < count; i++)
        {
            int entryType = buffer.get();
            int length = buffer.getChar();
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < length; j++)
                text.append(width == 2 ? buffer.getChar() : (char)(buffer.get() & 0xFF));
            // The first entry of the wanted type wins. The last entry of type 1 is the fallback.
            // With neither, the result is "".
            if (entryType == type && found == null)
                found = text.toString();
            if (entryType == 1)
                fallback = text.toString();
        }
        return found != null ? found : fallback;
    }

    private void writeTable(ByteBuffer buffer, String text, int type, int width)
    {
        if (text == null)
            text = "";
        // There is always exactly one entry, which is what textSize and compactTextSize count.
        buffer.put((byte)1);
        buffer.put((byte)type);
        // The length goes in as a char, so a text must stay below 65536 chars; the compact form
        // keeps only the low byte of each char.
        buffer.putChar((char)text.length());
        for (int i = 0; i < text.length(); i++)
        {
            if (width == 2)
                buffer.putChar(text.charAt(i));
            else
                buffer.put((byte)text.charAt(i));
        }
    }
}
