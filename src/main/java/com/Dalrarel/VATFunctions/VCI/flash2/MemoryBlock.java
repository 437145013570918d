/*
 * Holds contiguous Intel HEX data records from HexImageProcedure and turns them into TransferBlock
 * commands. addRecord tracks the start, end and byte count. emitCommands joins the data bytes of
 * all records and, depending on the format code, wraps them in range and CRC segment records.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.Kernel.FileUtils;

import java.util.ArrayList;

class MemoryBlock implements FlashConstants {
    public long baseAddress = 0;
    public long sizeHint = 0;
    public long startAddress = 0;
    public long endAddress = 0;
    public int byteCount = 0;
    /**
     * When positive, this is the byte count at which HexImageProcedure closes the block.
     */
    public int pendingCount = 0;
    public ArrayList<VbfHeader> records = new ArrayList();

    public MemoryBlock(long baseAddress, long sizeHint) {
        this.baseAddress = baseAddress;
        this.sizeHint = sizeHint;
    }

    public void emitCommands(ArrayList<TransferBlock> output, int mode, int flags, MemoryBlock peer) {
        int i;
        int j;
        TransferBlock cmd;
        char[] bytes;
        int idx;
        TransferBlock cmd1;
        char[] extra;
        VbfHeader rec;

        // Mode 5 sends the joined bytes as one record-address block and nothing else.
        if (mode == 5) {
            cmd1 = new TransferBlock();
            bytes = new char[byteCount];
            idx = 0;
            for (i = 0; i < records.size(); ++i) {
                rec = records.get(i);
                for (j = 0; j < rec.dataLength; ++j)
                    bytes[idx++] = (char) rec.data[j + 4];
            }
            // 0x10140 selects the first of the two target records
            cmd1.setRecordAddress((long) ((startAddress == 0x10140) ? 57088 : 57089), bytes);
            output.add(cmd1);
            return;
        }

        if (mode == 3 || mode == 4) {
            // flags is the block index. Block 2 skips its own range records because block 1 sends
            // them for it through peer.
            if (flags != 2) {
                cmd1 = new TransferBlock();
                // Holds the start and the inclusive end address, four big-endian bytes each.
                // Example: startAddress 0x80000000 with byteCount 0x10000 gives 80 00 00 00 80 00
                // FF FF.
                extra = new char[8];

                // start and end address, big endian
                for (i = 0; i < 4; ++i)
                    extra[i] = (char) (startAddress >> 8 * (3 - i));
                for (i = 0; i < 4; ++i)
                    extra[i + 4] = (char) ((startAddress + byteCount - 1) >> 8 * (3 - i));
                cmd1.setSegmentRecord(1, 1, 65280, extra);
                output.add(cmd1);

                cmd1 = new TransferBlock();
                cmd1.setSegmentRecord(6, 3, 65280, null);
                output.add(cmd1);
            }

            if (flags == 1 && peer != null) {
                cmd1 = new TransferBlock();
                extra = new char[8];

                for (i = 0; i < 4; ++i)
                    extra[i] = (char) (peer.startAddress >> 8 * (3 - i));
                for (i = 0; i < 4; ++i)
                    extra[i + 4] = (char) ((peer.startAddress + peer.byteCount - 1) >> 8 * (3 - i));
                cmd1.setSegmentRecord(1, 1, 65280, extra);
                output.add(cmd1);

                cmd1 = new TransferBlock();
                cmd1.setSegmentRecord(6, 3, 65280, null);
                output.add(cmd1);
            }

        }

        // For every mode other than 5, the data goes out as one extended record at startAddress.
        // Each record's data starts at index 4.
        cmd = new TransferBlock();
        bytes = new char[byteCount];
        idx = 0;
        for (i = 0; i < records.size(); ++i) {
            rec = records.get(i);
            for (j = 0; j < rec.dataLength; ++j)
                bytes[idx++] = (char) rec.data[j + 4];
        }
        cmd.setExtendedRecord(0, startAddress, 68, bytes);
        output.add(cmd);

        if (mode == 3 || mode == 4) {
            cmd = new TransferBlock();
            // After the data, modes 3 and 4 repeat the range and append the CRC16 of the bytes,
            // high byte first, then add a closing segment record.
            extra = new char[10];
            for (i = 0; i < 4; ++i)
                extra[i] = (char) (startAddress >> 8 * (3 - i));

            for (i = 0; i < 4; ++i)
                extra[i + 4] = (char) ((startAddress + byteCount - 1) >> 8 * (3 - i));

            int cs = FileUtils.computeCrc16(bytes);
            extra[8] = (char) (cs >> 8 & 0xFF);
            extra[9] = (char) (cs & 0xFF);
            cmd.setSegmentRecord(2, 1, 65281, extra);
            output.add(cmd);

            cmd = new TransferBlock();
            cmd.setSegmentRecord(7, 3, 65281, null);
            output.add(cmd);
        }
    }

    /**
     * The first record fixes startAddress as baseAddress plus its blockSize field. Later records
     * only add dataLength to the end, because the caller checks that they follow on.
     */
    public void addRecord(VbfHeader rec) {
        if (records.size() == 0) {
            endAddress = baseAddress + rec.blockSize + rec.dataLength;
            startAddress = baseAddress + rec.blockSize;
        } else
            endAddress += rec.dataLength;

        byteCount += rec.dataLength;
        records.add(rec);
    }
}
