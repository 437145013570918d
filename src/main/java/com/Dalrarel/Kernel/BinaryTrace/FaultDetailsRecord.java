/*
 * Decodes one module's list of fault-detail formats: a module id and its string, a 16-bit entry
 * count, then for each entry four ints, four string ids each resolved to text, and a byte-counted
 * table of id and key pairs. Each entry becomes a FormattedValue in records, and its lookup table,
 * or null, goes to the same index in lookupTables, which emit relies on to pair them. The two read
 * methods differ only in resolving strings with readString or with readStringOfType and the given
 * type.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import com.Dalrarel.VATFunctions.faults.FormattedValue;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FaultDetailsRecord extends BinaryRecordBase
{
    public int moduleId;
    public String module;

    /**
     * Parallel to lookupTables: entry i of one belongs with entry i of the other.
     */
    public ArrayList<FormattedValue> records = new ArrayList<FormattedValue>();
    public ArrayList<int[][]> lookupTables = new ArrayList<int[][]>();

    public FaultDetailsRecord(int a_code, int a_version)
    {
        super(a_code, a_version);
    }

    @Override
    public BinaryRecord create(int a_code, int a_version) {
        return new FaultDetailsRecord(a_code, a_version);
    }

    @Override
    public void read(ByteBuffer dis) {
        int i, j;

        moduleId = dis.getInt();
        module = readString(dis, moduleId);
        // Read as an unsigned 16-bit count, so 0 to 65535 entries; zero leaves both lists
        // unchanged.
        char len = dis.getChar();
        for (i=0; i<len; i++)
        {
            FormattedValue item = new FormattedValue();
            item.numbers[0] = dis.getInt(); // 0 record
            item.numbers[1] = dis.getInt(); // 1 detail
            item.numbers[2] = dis.getInt(); // 2 mode
            item.numbers[3] = dis.getInt(); // 3 format
            // numbers[4] is skipped; the four string ids go to slots 5 to 8.
            item.numbers[5] = dis.getInt();
            item.formats[0] = readString(dis, item.numbers[5]);
            item.numbers[6] = dis.getInt();
            item.formats[1] = readString(dis, item.numbers[6]);
            item.numbers[7] = dis.getInt();
            item.formats[2] = readString(dis, item.numbers[7]);
            item.numbers[8] = dis.getInt();
            item.formats[3] = readString(dis, item.numbers[8]);
            // A signed byte, so only counts 1 to 127 build a table; zero or a value read as
            // negative leaves lookup null and the inner loop never runs.
            byte lenx = dis.get();
            int[][] lookup = null;
            if (lenx > 0)
            {
                // Row 0 holds the string ids and row 1 the key bytes, one column per pair.
                lookup = new int[2][];
                lookup[0] = new int[lenx];
                lookup[1] = new int[lenx];
            }
            for (j=0; j<lenx; j++)
            {
                lookup[0][j] = dis.getInt();
                // Here the key byte is masked to 0 to 255, as in the typed read.
                lookup[1][j] = dis.get() & 255;
                // Each pair registers its key character, the resolved text and the id on the item,
                // all before initEvaluator runs.
                item.setTextEntry((char)lookup[1][j], readString(dis, lookup[0][j]), lookup[0][j]);
            }
            // Added even when null so indices stay aligned with records.
            lookupTables.add(lookup);
            item.initEvaluator();
            records.add(item);
        }
    }

    @Override
    public void read(ByteBuffer dis, int a_type) {
        int i, j;

        moduleId = dis.getInt();
        module = readStringOfType(dis, moduleId, a_type);
        char len = dis.getChar();
        for (i=0; i<len; i++)
        {
            FormattedValue item = new FormattedValue();
            item.numbers[0] = dis.getInt();
            item.numbers[1] = dis.getInt();
            item.numbers[2] = dis.getInt();
            item.numbers[3] = dis.getInt();

            item.numbers[5] = dis.getInt();
            item.formats[0] = readStringOfType(dis, item.numbers[5], a_type);
            item.numbers[6] = dis.getInt();
            item.formats[1] = readStringOfType(dis, item.numbers[6], a_type);
            item.numbers[7] = dis.getInt();
            item.formats[2] = readStringOfType(dis, item.numbers[7], a_type);
            item.numbers[8] = dis.getInt();
            item.formats[3] = readStringOfType(dis, item.numbers[8], a_type);

            byte lenx = dis.get();
            int[][] lookup = null;

            if (lenx > 0)
            {
                lookup = new int[2][];
                lookup[0] = new int[lenx];
                lookup[1] = new int[lenx];
            }
            for (j=0; j<lenx; j++)
            {
                lookup[0][j] = dis.getInt();
                // Casting a signed byte to char sign-extends it, so byte -1 becomes 0xFFFF; the
                // mask brings it back to 255.
                char ch = (char)dis.get();
                lookup[1][j] = ch & 255;
                item.setTextEntry((char)lookup[1][j], readStringOfType(dis, lookup[0][j], a_type), lookup[0][j]);
            }
            lookupTables.add(lookup);
            item.initEvaluator();
            records.add(item);
        }
    }

    @Override
    public int getSize()
    {
        // Six bytes cover the 4-byte module id and the 2-byte count; each entry adds eight ints
        // (32 bytes), one count byte and 5 bytes per text entry, so an entry with 3 text entries
        // adds 32 + 1 + 15 = 48, giving 54 when it is the only one.
        size = 6;
        int i;
        for (i=0; i<records.size(); i++) {
            FormattedValue item = records.get(i);
            size += 8 * Integer.SIZE / 8 + 1 + item.textCount * (Integer.SIZE/8 + 1);
        }
        return size;
    }

    @Override
    public void write(ByteBuffer dos) {
    }

    public void dump(FileWriter out)
    {
        int i;
        // Write failures are caught and ignored, so the dump may stop part way with no sign to the
        // caller.
        try {
            out.write("\r\nBinaryRecordFaultDetails-\r\n");
            out.write("Module: " + module + " Records: " + records.size());
            for (i=0; i<records.size(); i++)
            {
                FormattedValue item = records.get(i);
                out.write(item.numbers[0] + " " + item.numbers[1] + " " + item.numbers[2] + " " + item.numbers[3] + " " + item.numbers[5] + " " + item.formats[0] + " " + item.numbers[6] + " " + item.formats[1] + " " + item.numbers[7] + " " + item.formats[2] + " " + item.numbers[8] + " " + item.formats[3] + " LookupStrings: ");
                int j;
                // Prints only the first textCount slots of each item's text table.
                for (j=0; j<item.textCount; j++)
                    out.write(item.textTable[j] + " ");
                out.write("\r\n");
            }
        } catch (IOException ex) {
        }
    }

    @Override
    public void emit(BinaryFileWriter out)
    {
        int i;
        for (i=0; i<records.size(); i++)
        {
            FormattedValue item = records.get(i);
            int[][] lookup = lookupTables.get(i);
            // A null table is reported as zero pairs; numbers[4] is not passed on.
            int n = lookup == null ? 0 : lookup[0].length;
            out.addFaultDetails(moduleId, item.numbers[0], item.numbers[1], item.numbers[2], item.numbers[3], item.numbers[5], item.numbers[6], item.numbers[7], item.numbers[8], n, lookup);
        }
    }
}
