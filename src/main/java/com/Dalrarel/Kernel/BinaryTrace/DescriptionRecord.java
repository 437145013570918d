/*
 * Holds a code, a sub-code and two strings, written and read in that order, with getSize computing
 * the same layout.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;

public class DescriptionRecord extends BinaryRecord
{
    public int code = 0;
    public int subCode = 0;
    public String text = "";
    public String description = "";

    public DescriptionRecord(int a_code, int version)
    {
        super(a_code, version);
    }

    public void set(String value, int a_code, int subcode)
    {
        setValues(value, a_code, subcode, "");
    }

    /**
     * Stores text, code and sub-code, then refreshes the cached size field through getSize.
     */
    public void setValues(String value, int a_code, int subcode, String description)
    {
        text = value;
        code = a_code;
        this.subCode = subcode;
        getSize();
    }

    @Override
    public void write(ByteBuffer dos)
    {
        dos.putInt(code);
        dos.putInt(subCode);
        writeText(dos, text, 0);
        writeText(dos, description, 1);
    }

    @Override
    public int getSize()
    {
        // Two 4-byte ints give 2 * 32 / 8 = 8 bytes; the text flags 0 and 1 must match the ones
        // used in write and read.
        size = 2 * Integer.SIZE / 8 + textSize(text, 0) + textSize(description, 1);
        return size;
    }

    @Override
    public void read(ByteBuffer dis)
    {
        code = dis.getInt();
        subCode = dis.getInt();
        text = readText(dis, 0);
        description = readText(dis, 1);
    }

    @Override
    public BinaryRecord create(int a_code, int a_version)
    {
        return new DescriptionRecord(a_code, a_version);
    }
}
