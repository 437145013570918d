/*
 * Decodes one fault entry into the value and text slots of a FaultCode, with each string arriving
 * as an id that is resolved to text at once. The layout grows with version: from 2 a separate
 * fault-name id follows the reason, from 4 a driver id, channel and ecu follow, and from 6 a final
 * mfg byte. Two length bytes read near the start give the sizes of two raw byte strings that come
 * last in the record. Both read methods fill the same slots, and getSize recomputes the byte count
 * from version and those two raw strings.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import com.Dalrarel.core.FaultCode;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FaultRecord extends BinaryRecordBase
{
    public int status;
    public int timestamp;
    public FaultCode data;

    public FaultRecord(int a_code, int a_version)
    {
        super(a_code, a_version);
        data = new FaultCode();
    }

    @Override
    public BinaryRecord create(int a_code, int a_version) {
        return new FaultRecord(a_code, a_version);
    }

    @Override
    public void read(ByteBuffer dis) {
        int i;
        // A signed byte widened to int, so stored values above 127 come out negative.
        status = dis.get();
        timestamp = dis.getInt();
        data.values[0] = dis.getInt();
        // getChar reads an unsigned 16-bit value, 0 to 65535.
        data.values[1] = dis.getChar();
        data.values[2] = dis.getChar();
        // These lengths are read now but used only at the end; as signed bytes, a value above 127
        // reads negative and its loop is skipped.
        byte len0 = dis.get();
        byte len3 = dis.get();
        data.values[3] = dis.getInt();
        data.texts[1] = readString(dis, data.values[3]);
        // Version 1 reuses the reason for slot 15; a version below 1 reads no extra field and
        // leaves slot 15 as it was.
        if (version >= 2)
        {
            data.values[15] = dis.getInt();
            data.texts[15] = readString(dis, data.values[15]);
        }
        else if (version == 1)
        {
            data.values[15] = data.values[3];
            data.texts[15] = data.texts[1];
        }
        // Fu picks the text slot for each value, so texts 7 and 8 are never filled by this loop.
        int Fu = 4;
        // Values 4 to 12 are read in order; as in the typed read, values 7 to 12 map onto texts
        // 9 to 14.
        for (i=4; i<13; i++)
        {
            data.values[i] = dis.getInt();
            data.texts[Fu] = readString(dis, data.values[i]);            
            Fu++;
            if (Fu == 7)
                Fu = 9;
        }
        if (version >= 4)
        {
            data.values[16] = dis.getInt(); // driver
            data.texts[16] = readString(dis, data.values[16]);
            data.values[17] = dis.getChar(); // channel
            data.values[18] = dis.get(); // ecu
        }
        if (version >= 6)
        {
            // Only values[14] is set here; texts[14] keeps the text read for values[12].
            data.values[14] = dis.get(); // mfg
        }

        data.texts[0] = "";
        for (i=0; i<len0; i++)
        {
            // Casting a signed byte to char sign-extends it, so byte 0xE9 becomes the character
            // 0xFFE9 rather than 0xE9.
            data.texts[0] += (char)dis.get();
        }
        data.texts[3] = "";
        for (i=0; i<len3; i++)
        {
            data.texts[3] += (char)dis.get();
        }
    }

    @Override
    public void read(ByteBuffer dis, int a_type) {
        int i;
        status = dis.get();
        timestamp = dis.getInt();
        data.values[0] = dis.getInt();
        data.values[1] = dis.getChar(); //fru
        data.values[2] = dis.getChar(); //fru number
        byte len0 = dis.get(); //status len
        byte len3 = dis.get(); //dtc len
        data.values[3] = dis.getInt(); //reason
        data.texts[1] = readStringOfType(dis, data.values[3], a_type);

        // Checks version 1 first, the reverse order of the untyped read, with the same result.
        if (version == 1)
        {
            data.values[15] = data.values[3]; // reason
            data.texts[15] = data.texts[1];
        }
        else if (version >= 2)
        {
            data.values[15] = dis.getInt(); // fault_name
            data.texts[15] = readStringOfType(dis, data.values[15], a_type);
        }

        data.values[4] = dis.getInt(); // subid 4
        data.texts[4] = readStringOfType(dis, data.values[4], a_type);
        data.values[5] = dis.getInt(); // subfru 5
        data.texts[5] = readStringOfType(dis, data.values[5], a_type);
        data.values[6] = dis.getInt(); // subref 6
        data.texts[6] = readStringOfType(dis, data.values[6], a_type);
        data.values[7] = dis.getInt(); // tfu 9
        data.texts[9] = readStringOfType(dis, data.values[7], a_type);
        data.values[8] = dis.getInt(); // status 10
        data.texts[10] = readStringOfType(dis, data.values[8], a_type);
        data.values[9] = dis.getInt(); // environment 11
        data.texts[11] = readStringOfType(dis, data.values[9], a_type);
        data.values[10] = dis.getInt(); // detail 12
        data.texts[12] = readStringOfType(dis, data.values[10], a_type);
        data.values[11] = dis.getInt(); // confidence 13
        data.texts[13] = readStringOfType(dis, data.values[11], a_type);
        data.values[12] = dis.getInt(); // severity 14
        data.texts[14] = readStringOfType(dis, data.values[12], a_type);

        if (version >= 4)
        {
            data.values[16] = dis.getInt(); // driver
            data.texts[16] = readStringOfType(dis, data.values[16], a_type);
            data.values[17] = dis.getChar(); // channel
            data.values[18] = dis.get(); // ecu
        }
        if (version >= 6)
        {
            data.values[14] = dis.get(); // mfg
        }

        data.texts[0] = "";
        for (i=0; i<len0; i++)
        {
            data.texts[0] += (char)dis.get();
        }
        data.texts[3] = "";
        for (i=0; i<len3; i++)
        {
            data.texts[3] += (char)dis.get();
        }
    }

    @Override
    public int getSize()
    {
        // The fixed part is 19 bytes of header fields through the reason id plus nine 4-byte ids
        // for values 4 to 12, so 55 for version 1; version 6 reaches 67, and raw strings of 2 and
        // 5 bytes make it 74.
        size = 4 + 1 + 4 + 2 + 2 + 1 + 1 + 4 + 9 * 4;
        if (version >= 2)
            size += 4;
        if (version >= 4)
            size += 4 + 2 + 1;
        if (version >= 6)
            size += 1;
        size += data.texts[3].length();
        size += data.texts[0].length();
        return size;
    }

    @Override
    public void write(ByteBuffer dos) {
    }

    public void dump(FileWriter out)
    {
        try {
            out.write("\r\nBinaryRecordFault-\r\n");
            out.write("Fault info: ");
            // Needs at least 21 values and 17 texts in the FaultCode; the texts are written back
            // to back with no separator.
            for (int i=0; i<21; i++)
                out.write(data.values[i] + " ");
            for (int i=0; i<17; i++)
                out.write(data.texts[i]);
            out.write("\r\n");
        } catch (IOException ex) {
        }
    }

    @Override
    public void emit(BinaryFileWriter out)
    {
    }
}
