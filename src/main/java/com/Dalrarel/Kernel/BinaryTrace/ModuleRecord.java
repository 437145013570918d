/*
 * Holds a module's name, category, code and description, read as text, a skipped byte, compact
 * text, a code byte and compact text, then handed to the writer as a header property.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import java.nio.ByteBuffer;

public class ModuleRecord extends BinaryRecordBase
{
    public String name;
    public String category;
    public String description;
    public int code;

    public ModuleRecord(int a_code, int a_version)
    {
        super(a_code, a_version);
    }

    @Override
    public BinaryRecord create(int a_code, int a_version) {
        return new ModuleRecord(a_code, a_version);
    }

    @Override
    public void read(ByteBuffer dis) {
        name = readText(dis, 1);
        dis.get(); // skipped byte
        category = readCompactText(dis, 1);
        // A signed byte, so codes above 127 reach emit as negative values.
        code = dis.get();
        description = readCompactText(dis, 1);
    }

    @Override
    public void read(ByteBuffer dis, int a_type) {
        // Same as the untyped read; the type is not used.
        read(dis);
    }

    @Override
    public int getSize()
    {
        // Two bytes count the skipped byte and the code byte between the strings.
        size = 2;
        size += textSize(name, 1);
        size += compactTextSize(category, 1);
        size += compactTextSize(description, 1);
        return size;
    }

    @Override
    public void write(ByteBuffer dos) {
        writeText(dos, name, 1);
        dos.put((byte)1); // fixed byte
        writeCompactText(dos, category, 1);
        dos.put((byte)1); // fixed byte in place of code
        writeCompactText(dos, description, 1);
    }

    @Override
    public void emit(BinaryFileWriter out) {
        out.addHeaderProperty(name, category, code, description);
    }
}
