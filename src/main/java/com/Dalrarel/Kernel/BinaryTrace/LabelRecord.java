/*
 * Holds a number and a byte string read as a 4-byte int, a 16-bit length and that many single
 * bytes; both read methods are identical and ignore the type.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;

public class LabelRecord extends BinaryRecordBase
{
    int number;
    String text;

    public LabelRecord(int a_code, int a_version)
    {
        super(a_code, a_version);
    }

    @Override
    public BinaryRecord create(int a_code, int a_version) {
        return new LabelRecord(a_code, a_version);
    }

    @Override
    public void read(ByteBuffer dis) {
        int i;
        number = dis.getInt();
        char len = dis.getChar();
        text = "";
        for (i=0; i<len; i++)
        {
            // Each byte is sign-extended to a char, so bytes above 127 become characters from
            // 0xFF80 up.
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
     * Six bytes are the int and the length field, so a 5-character text gives 11; text is null
     * until read runs.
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
