/*
 * Collects contiguous parsed records into one flash region, then builds its byte image and a
 * checksum array that the procedure steps receive. Records go in through addRecord, and fillBytes
 * must follow once all of them are in. emitTo then wraps the bytes in a TransferBlock, and
 * contains supports range lookups.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.Kernel.FileUtils;

import java.util.ArrayList;

class FlashSection implements FlashConstants {
    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = 1;

    public long startAddress = 0;
    public long endAddress = 0;
    public int size = 0;
    public int recordCount = 0;
    /**
     * The slots are: 0 start address, 1 last address, 2 size, 3 computeChecksum, 4 CRC32, 5 16-bit
     * byte sum, 6 section index, 7 CRC16.
     */
    public long[] checksumInfo = new long[8];
    public char[] bytes = null;

    public long sectionBase = 0;
    public ArrayList<DataRecord> records = new ArrayList<>();
    public long extraOffset = 0;

    public FlashSection(long sectionBase, long extraOffset, int sectionIndex) {
        int i;
        for (i = 0; i < 8; ++i)
            this.checksumInfo[i] = 0;

        this.sectionBase = sectionBase;
        this.extraOffset = extraOffset;
        this.checksumInfo[6] = (long) sectionIndex;
    }

    /**
     * True only when the whole range lies inside the section. Example: a section at 0x1000 with
     * 0x400 bytes holds 0x13F0 with length 0x10, but not with length 0x11.
     */
    public boolean contains(long startAddress, long length) {
        if (startAddress < this.startAddress || startAddress + length > this.startAddress + (long) this.size)
            return false;

        return true;
    }

    public void computeChecksums() {
        this.checksumInfo[0] = this.startAddress;
        this.checksumInfo[1] = this.startAddress + (long) this.size - 1L;
        this.checksumInfo[2] = (long) this.size;

        // 16-bit byte sum
        this.checksumInfo[5] = 0L;
        for (int i = 0; i < this.size; ++i)
            this.checksumInfo[5] = this.checksumInfo[5] + (long) this.bytes[i];

        this.checksumInfo[5] = this.checksumInfo[5] & 0xFFFFL;

        this.checksumInfo[7] = (long) FileUtils.computeCrc16(this.bytes);

        this.checksumInfo[4] = FileUtils.computeCrc32(this.bytes);

        this.checksumInfo[3] = (long) FileUtils.computeChecksum(this.bytes);
    }

    /**
     * Copies each record's data bytes from its offset, in list order. This relies on size being
     * the sum of the record counts, which addRecord keeps true.
     */
    public void fillBytes() {
        this.bytes = new char[this.size];
        int idx = 0;

        for (int i = 0; i < this.records.size(); ++i) {
            DataRecord rec = this.records.get(i);
            for (int j = 0; j < rec.count; ++j)
                this.bytes[idx++] = (char) rec.data[j + rec.offset];
        }

        computeChecksums();
    }

    /**
     * Mode 0 queues an extended record and mode 1 a record-address block, each at startAddress
     * with the whole image. Any other mode queues nothing and returns 1.
     */
    public int emitTo(ArrayList<TransferBlock> output, int mode) {
        if (mode == 0) {
            TransferBlock cmd = new TransferBlock();
            cmd.setExtendedRecord(0, this.startAddress, 68, this.bytes);
            output.add(cmd);

        } else if (mode == 1) {
            TransferBlock cmd1 = new TransferBlock();
            cmd1.setRecordAddress(this.startAddress, this.bytes);
            output.add(cmd1);

        } else {
            return 1;
        }

        return 0;
    }

    /**
     * The first record fixes the start; later records only extend the end, because the shown
     * callers add a record only when it follows on.
     */
    public void addRecord(DataRecord rec) {
        if (this.records.size() == 0) {
            this.endAddress = this.sectionBase + rec.address + rec.count;
            this.startAddress = this.sectionBase + rec.address;
        } else
            this.endAddress += rec.count;

        this.size += rec.count;
        this.records.add(rec);
    }
}
