/*
 * Holds a language id byte followed by its name as compact text; write and getSize follow the same
 * layout as read, and emit passes the id, the name length and its characters on to the writer.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

public class LanguageRecord extends BinaryRecordBase
{
    public int languageId;
    public String language;

    public LanguageRecord(int a_code, int a_version)
    {
        super(a_code, a_version);
    }

    @Override
    public BinaryRecord create(int a_code, int a_version) {
        return new LanguageRecord(a_code, a_version);
    }

    @Override
    public void read(ByteBuffer dis) {
        // A signed byte, so ids above 127 read negative; write casts back to a byte, which keeps
        // the same bits.
        languageId = dis.get();
        language = readCompactText(dis, 1);
    }

    @Override
    public void read(ByteBuffer dis, int a_type) {
        // The type has no effect on this record.
        read(dis);
    }

    @Override
    public int getSize()
    {
        size = 1;
        size += compactTextSize(language, 1);
        return size;
    }

    @Override
    public void write(ByteBuffer dos) {
        dos.put((byte)languageId);
        writeCompactText(dos, language, 1);
    }

    public void dump(FileWriter out)
    {
        try {
            out.write("BinaryRecordLanguage-");
            out.write("Language: " + language + " Id: " + languageId);
        } catch (IOException ex) {
        }
    }

    @Override
    public void emit(BinaryFileWriter out) {
        out.addLanguage(languageId, language.length(), language.toCharArray());
    }
}
