/*
 * Parses an Intel HEX file into MemoryBlock objects and turns each block into TransferBlock
 * commands. Format codes 3 and 4 switch on an address table: only data that starts at a listed
 * address opens a block, and the matching size closes it. Format 4 first queues a record built
 * from the current date. In formats 3 and 4, block 1 also announces the range of block 2. Any
 * other code groups any contiguous data.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.ScratchPad;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HexImageProcedure extends VbfBlock implements IntelHexFormatFlags {
    /**
     * Paired by index with SEGMENT_SIZES, each entry is the address a block must start at and the
     * byte count after which that block is closed.
     */
    private static final long[] ADDRESS_LIMITS = new long[]{
            -2147483648L, -2147352576L, -2145386496L, -2144862208L
    };
    private long[] SEGMENT_SIZES = new long[]{
            65536L, 1966080L, 524288L, 786432L
    };

    /**
     * baseAddress comes from type-4 records as the upper address bits and is added to each data
     * address. segmentOffset holds the type-2 value and is passed to each new block.
     */
    public long baseAddress = 0;
    public long segmentOffset = 0;

    private ArrayList<MemoryBlock> blocks = new ArrayList<MemoryBlock>();
    private ArrayList<String> lines = new ArrayList<String>();
    private int formatCode;
    private long[] addressLimits = null;
    private long[] segmentSizes = null;

    public HexImageProcedure(int formatCode, int port, int tag, String path, int phase, ScratchPad scratch) {
        super(port, tag, path, phase, scratch);

        this.formatCode = formatCode;

        if (formatCode == 3 || formatCode == 4) {
            this.addressLimits = ADDRESS_LIMITS;
            this.segmentSizes = SEGMENT_SIZES;
        }
    }

    /**
     * Returns the index of the table entry equal to addr, or -1. It needs addressLimits to be
     * non-null, which holds only for codes 3 and 4.
     */
    private int indexOfLimit(long addr) {
        for (int i = 0; i < this.addressLimits.length; ++i) {
            if (this.addressLimits[i] == addr)
                return i;

        }

        return -1;
    }

    @Override
    protected int process() {
        FileUtils.readLines(this.fileName, this.lines, 0);

        parseIntelHex();

        if (this.formatCode == 3 || this.formatCode == 4) {

            if (this.formatCode == 4) {
                TransferBlock serial = new TransferBlock();

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
                Date date = new Date();
                // The data is the current date as yyMMdd followed by fixed text, sent to a fixed
                // address.
                serial.setRecordAddress(61829L, (dateFormat.format(date) + "ACMETESTER").toCharArray());

                this.entries.add(serial);
            }

            for (int i = 0; i < this.blocks.size(); ++i) {
                MemoryBlock peer = null;

                // Only block 1 receives a peer, block 2, and only when at least three blocks
                // exist.
                if (i == 1 && this.blocks.size() > 2)
                    peer = this.blocks.get(2);

                this.blocks.get(i).emitCommands(this.entries, this.formatCode, i, peer);
            }

        } else {

            for (int i = 0; i < this.blocks.size(); ++i) {
                MemoryBlock block = this.blocks.get(i);

                block.emitCommands(this.entries, this.formatCode, i, null);
            }
        }

        return 0;
    }

    private void parseIntelHex() {
        MemoryBlock block = null;

        for (int i = 0; i < this.lines.size(); ++i) {
            String line = this.lines.get(i);
            // Applies the same line, length and two's complement checksum checks as the Intel HEX
            // parser in FlashImageProcedure.
            if (line.length() >= 11 && line.charAt(0) == ':' && line.length() % 2 == 1) {
                int blockSize = (line.length() - 1) / 2;
                int[] lineData = new int[blockSize];

                int j;
                for (j = 0; j < blockSize; ++j)
                    lineData[j] = FileUtils.parseHexByte(line.substring(1 + 2 * j, 3 + 2 * j));

                if (lineData[0] == blockSize - 5) {
                    j = 0;
                    int k;
                    for (k = 0; k < blockSize - 1; ++k)
                        j += lineData[k];

                    k = (~j + 1) & 0xFF;
                    if (k == lineData[blockSize - 1]) {
                        VbfHeader record = new VbfHeader(lineData);

                        // Records are told apart by the VbfHeader checksum field: 4 and 2 set the
                        // address parts, and 0 marks data.
                        if (record.checksum == 4) {
                            this.baseAddress = (record.data[4] << 24) + (record.data[5] << 16);
                        } else if (record.checksum == 2) {
                            this.segmentOffset = (record.data[4] << 8) + record.data[5];
                        } else if (record.checksum == 0) {
                            // A block closes when the record does not continue at its end or when
                            // its positive pendingCount has been reached. Example: a block opened
                            // at table index 0 gets pendingCount 65536 and closes once byteCount
                            // reaches that.
                            if (block == null || block.endAddress != this.baseAddress + record.blockSize
                                    || block.pendingCount > 0 && block.byteCount >= block.pendingCount) {

                                if (this.addressLimits == null) {
                                    block = new MemoryBlock(this.baseAddress, this.segmentOffset);
                                    this.blocks.add(block);
                                } else {
                                    // only data starting at a known address opens a new block
                                    int limitIndex = indexOfLimit(this.baseAddress + record.blockSize);
                                    // When the address is not in the table, block becomes null and
                                    // data records are dropped until one starts at a listed
                                    // address.
                                    if (limitIndex < 0)
                                        block = null;
                                    else {
                                        block = new MemoryBlock(this.baseAddress, this.segmentOffset);
                                        block.pendingCount = (int) this.segmentSizes[limitIndex];
                                        this.blocks.add(block);
                                    }
                                }
                            }
                            if (block != null)
                                block.addRecord(record);
                        }
                    }
                }
            }
        }
    }
}
