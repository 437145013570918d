/*
 * Holds a number and a byte string in the same layout as LabelRecord: a 4-byte int, a 16-bit
 * length, then one byte per character; the two read methods are identical.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;

public class StringRecord2 extends BinaryRecordBase
{
    int number;
    String text;

    public StringRecord2(int a_code, int a_version)
    {
        super(a_code, a_version);
    }

    @Override
    public BinaryRecord create(int a_code, int a_version) {
        return new StringRecord2(a_code, a_version);
    }

    @Override
    public void read(ByteBuffer dis) {
        int i;
        number = dis.getInt();
        char len = dis.getChar();
        text = "";
        for (i=0; i<len; i++)
        {
            // Sign-extends each byte, so byte 0x80 becomes character 0xFF80.
            text += (char)dis.get();
        }
    }

    @Override
    public void read(ByteBuffer dis, int a_type) {
        int i;
        number = dis.getInt();
        char len = dis.getChar();
        text = "";
        for (i=0; i<len; i++)
        {
            text += (char)dis.get();
        }
    }

    /**
     * Adds 6 bytes for the int and the length field, so 3 characters give 9; read must run first,
     * since text starts null.
     */
    @Override
    public int getSize()
    {
        // one byte per character
        size = 6 + text.length();
        return size;
    }

    @Override
    public void write(ByteBuffer dos) {
    }

    @Override
    public void emit(BinaryFileWriter out)
    {
    }
}
