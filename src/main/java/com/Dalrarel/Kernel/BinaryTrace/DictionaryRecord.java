package com.Dalrarel.Kernel.BinaryTrace;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A vehicle information entry of the trace header (block 11): its name, value, units, an extra
 * text and its option texts (option 5 is "Yes" for entries shown in the vehicle info table).
 */
public class DictionaryRecord extends BinaryRecord
{
    public String name = "";
    public String value = "";
    public String units = "";
    public String extra = "";
    public String[] options = new String[0];

    public DictionaryRecord(int a_code, int a_version)
    {
        super(a_code, a_version);
    }

    @Override
    public BinaryRecord create(int a_code, int a_version)
    {
        return new DictionaryRecord(a_code, a_version);
    }

    @Override
    public void read(ByteBuffer dis)
    {
        // The read order must match write and getSize: four texts, the option count, then the
        // options.
        name = readText(dis, 1);
        value = readText(dis, 1);
        units = readText(dis, 1);
        extra = readText(dis, 1);
        // The option count is an unsigned two-byte value, 0 to 65535, the same width write puts at
        // the count.
        options = new String[dis.getChar()];
        for (int i = 0; i < options.length; i++)
            options[i] = readText(dis, 1);
    }

    @Override
    public void write(ByteBuffer dos)
    {
        writeText(dos, name, 1);
        writeText(dos, value, 1);
        writeText(dos, units, 1);
        writeText(dos, extra, 1);
        dos.putChar((char)options.length);
        for (int i = 0; i < options.length; i++)
            writeText(dos, options[i], 1);
    }

    @Override
    public int getSize()
    {
        // Four texts plus the two-byte option count; each option adds its own text size. All texts
        // empty and no options gives 4 * 4 + 2 = 18.
        size = textSize(name, 1) + textSize(value, 1) + textSize(units, 1) + textSize(extra, 1) + 2;
        for (int i = 0; i < options.length; i++)
            size += textSize(options[i], 1);
        return size;
    }

    /**
     * Only the name, value and units are written; a failed write is dropped.
     */
    public void dump(FileWriter out)
    {
        try {
            out.write("\r\nBinaryRecordDictionary-\r\n");
            out.write(name + ": " + value + " " + units + "\r\n");
        } catch (IOException ex) {
        }
    }
}
