/*
 * Turns an Intel HEX or Motorola S-record file into a list of TransferBlock commands, framed by a
 * named flash procedure found through the scratch pad. The constructor resolves the procedure.
 * process() then checks it, queues its input commands and parses the file into FlashSection
 * objects, choosing the parser by getTimeout(). It can cut the sections down to the address ranges
 * the procedure lists, and for each section it queues pre-commands, the data block and
 * post-commands. Each parser groups contiguous data records into sections and then calls
 * fillBytes() on each, which builds the byte image and checksumInfo that the procedure's segment
 * steps and the final checkRun receive.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.FlashProcedure;
import com.Dalrarel.core.FlashProcedureData;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class FlashImageProcedure extends VbfBlock implements SRecordFormatFlags {
    private static final int PHASE_INIT = 0;
    private static final int PHASE_LOAD = 1;
    private static final int PHASE_DONE = 2;

    /**
     * lowestAddress holds the upper address bits from the last type-4 Intel record, and
     * highestAddress holds the value of the last type-2 record. Both start at 0 and are passed to
     * each new section when it is created.
     */
    public long lowestAddress = 0;
    public long highestAddress = 0;
    private ArrayList<FlashSection> sections = new ArrayList<>();
    private ArrayList<String> lines = new ArrayList<>();
    private String referenceName;
    private FlashProcedureData procedureDescription = null;
    private FlashProcedure procedure = null;

    /**
     * Looks up the procedure description from the scratch pad, then the procedure by
     * referenceName. Either may stay null; process() reports that instead of the constructor.
     */
    public FlashImageProcedure(String referenceName, int port, int tag, String path, int phase, ScratchPad scratch) {
        super(port, tag, path, phase, scratch);
        this.referenceName = referenceName;
        this.procedureDescription = FlashProcedureData.get(scratch);
        if (this.procedureDescription == null)
            return;

        this.procedure = this.procedureDescription.getProcedure(referenceName);
        if (this.procedure == null)
            return;

    }

    @Override
    protected int process() {
        // Each failure is logged and returns 616; 0 is returned only after every command has been
        // queued.
        if (this.procedureDescription == null) {
            this.logger.log(this.moduleId, this.messageId, "InstInitModuleFlashProcedureDescription has not been called");
            return 616;
        }

        if (this.procedure == null) {
            this.logger.log(this.moduleId, this.messageId, "Flash Procedure reference name is not found: " + this.referenceName);
            return 616;
        }

        if (this.procedure.checkStart(this.moduleId, this.messageId, this.logger) != 0) {
            this.logger.log(this.moduleId, this.messageId, "Flash Procedure processing error reference name: " + this.referenceName);
            return 616;
        }

        int i;
        TransferBlock cmd;
        int inputCount = this.procedure.getInputCount();
        // The procedure's input commands go first. A TransferBlock is queued only when
        // initFromChars returns 0; otherwise it is skipped without failing the process.
        for (i = 0; i < inputCount; ++i) {
            cmd = new TransferBlock();
            if (cmd.initFromChars(this.procedure.getInputName(i), this.procedure.getInputSize(i)) == 0)
                this.entries.add(cmd);

        }

        // getTimeout() picks the file format (0 is Intel HEX; 1 or 2 is S-record, where 2 also
        // remaps some addresses). getRetries() picks the emitTo mode for every section.
        int datatype = this.procedure.getTimeout();
        int download = this.procedure.getRetries();

        if (datatype == 0) {
            FileUtils.readLines(this.fileName, this.lines, 0);
            parseIntelHex();
        } else if (datatype == 1 || datatype == 2) {
            FileUtils.readLines(this.fileName, this.lines, 0);
            parseSRecord(datatype);
        } else {
            this.logger.log(this.moduleId, this.messageId, "Flash Procedure processing error reference name: " + this.referenceName + "; unsupported file type");
            return 616;
        }

        int extraCnt = this.procedure.getEntryCount();

        int j;
        if (extraCnt > 0) {
            // replace the parsed sections by the address ranges the procedure asks for
            ArrayList<FlashSection> newSections = new ArrayList<>();
            // Each entry gives a start address and a byte count. findSection returns the first
            // section that holds the whole range, and entries outside every section are dropped.
            // Example: a section starting at 0x1000 with 0x400 bytes and an entry of 0x1100 with
            // size 0x100 copies old.bytes[0x100] through old.bytes[0x1FF].
            for (i = 0; i < extraCnt; ++i) {
                long addr = this.procedure.getEntryValue(i);
                int size = this.procedure.getEntryFlags(i);
                FlashSection old = findSection(addr, size);
                if (old != null) {
                    // Built with base 0 and the current list size, so checksumInfo[6] numbers the
                    // kept sections 0, 1, 2 in entry order. Start and size are set directly
                    // instead of through addRecord.
                    FlashSection newSection = new FlashSection(0L, 0L, newSections.size());
                    newSection.startAddress = addr;
                    newSection.size = size;
                    newSection.bytes = new char[size];

                    for (j = 0; j < size; ++j)
                        newSection.bytes[j] = old.bytes[(int) (addr - old.startAddress + j)];

                    newSection.computeChecksums();
                    newSections.add(newSection);
                }
            }
            // The lookups above read the old sections, so the list is only cleared after every
            // entry has been copied.
            this.sections.clear();

            for (i = 0; i < newSections.size(); ++i)
                this.sections.add(newSections.get(i));

        }

        // For each section the order is: getSegmentA(i) rounds of runSegment plus an input
        // command, then the data through emitTo, then getSegmentB(i) rounds of runSegmentB plus an
        // output command. Any failing step stops the whole process.
        for (i = 0; i < this.sections.size(); ++i) {
            FlashSection section = this.sections.get(i);

            int limit = this.procedure.getSegmentA(i);
            for (j = 0; j < limit; ++j) {
                // runSegment receives the section's checksumInfo (range, size, sums, CRCs and
                // index) for its step to use.
                if (this.procedure.runSegment(i, this.moduleId, this.messageId, this.logger, section.checksumInfo) != 0) {
                    this.logger.log(this.moduleId, this.messageId, "Flash Procedure processing error reference name: " + this.referenceName + "; pre block commands01");
                    return 616;
                }

                cmd = new TransferBlock();
                if (cmd.initFromChars(this.procedure.getInputData(i, j), this.procedure.getInputSizeAt(i, j)) == 0)
                    this.entries.add(cmd);

            }

            // emitTo returns nonzero when download is neither 0 nor 1.
            if (section.emitTo(this.entries, download) != 0) {
                this.logger.log(this.moduleId, this.messageId, "Flash Procedure processing error reference name: " + this.referenceName + "; unsupported download type");
                return 616;
            }

            limit = this.procedure.getSegmentB(i);
            for (j = 0; j < limit; ++j) {
                if (this.procedure.runSegmentB(i, this.moduleId, this.messageId, this.logger, section.checksumInfo) != 0) {
                    this.logger.log(this.moduleId, this.messageId, "Flash Procedure processing error reference name: " + this.referenceName + "; pre block commands01");
                    return 616;
                }

                cmd = new TransferBlock();
                if (cmd.initFromChars(this.procedure.getOutputData(i, j), this.procedure.getOutputSizeAt(i, j)) == 0)
                    this.entries.add(cmd);

            }
        }

        long[] fileChecksumInfo = null;
        // File-wide checksums are built only when the procedure has a stop step; otherwise
        // checkRun receives null.
        if (this.procedure.hasStopStep())
            fileChecksumInfo = computeChecksums();

        this.procedure.checkRun(this.moduleId, this.messageId, this.logger, fileChecksumInfo);

        // Output commands are queued last, after all section data.
        int outputCount = this.procedure.getOutputCount();
        for (i = 0; i < outputCount; ++i) {
            TransferBlock cmd1 = new TransferBlock();
            if (cmd1.initFromChars(this.procedure.getOutputName(i), this.procedure.getOutputSize(i)) == 0)
                this.entries.add(cmd1);

        }

        return 0;
    }

    /**
     * Uses the same slot layout as FlashSection.computeChecksums, but over all sections joined in
     * list order. Slot 0 is 0 and slot 1 is totalSize - 1, so the range covers offsets rather than
     * addresses, and slot 6 stays 0. With no sections totalSize is 0 and slot 1 becomes -1.
     */
    private long[] computeChecksums() {
        int totalSize = 0;

        int i;
        for (i = 0; i < this.sections.size(); ++i)
            totalSize += this.sections.get(i).size;

        char[] allBytes = new char[totalSize];
        int idx = 0;

        for (i = 0; i < this.sections.size(); ++i) {
            for (int j = 0; j < this.sections.get(i).size; ++j)
                allBytes[idx++] = this.sections.get(i).bytes[j];
        }

        long[] checksumInfo = new long[8];
        checksumInfo[0] = 0L;
        checksumInfo[1] = (totalSize - 1);
        checksumInfo[2] = totalSize;

        checksumInfo[5] = 0L;
        for (i = 0; i < totalSize; ++i)
            checksumInfo[5] = checksumInfo[5] + allBytes[i];

        // Keeps the low 16 bits of the byte sum; for example, 300 bytes of 0xFF sum to 76500,
        // which masks to 0x2AD4.
        checksumInfo[5] = checksumInfo[5] & 0xFFFFL;

        checksumInfo[7] = FileUtils.computeCrc16(allBytes);

        checksumInfo[4] = FileUtils.computeCrc32(allBytes);

        checksumInfo[3] = FileUtils.computeChecksum(allBytes);

        return checksumInfo;
    }

    /**
     * Linear search that returns the first section whose range covers [startAddress, startAddress
     * + length), or null when none does.
     */
    private FlashSection findSection(long startAddress, long length) {
        for (int i = 0; i < this.sections.size(); ++i) {
            FlashSection section = this.sections.get(i);
            if (section.contains(startAddress, length))
                return section;

        }

        return null;
    }

    // Intel HEX: ':' length, address (2 bytes), type, data, two's complement checksum
    private void parseIntelHex() {
        FlashSection section = null;

        for (int i = 0; i < this.lines.size(); ++i) {
            String line = this.lines.get(i);
            // A line is tried only when it starts with ':', has at least 11 characters and has an
            // odd length, so that everything after the colon is whole hex byte pairs. Other lines
            // are ignored silently.
            if (line.length() >= 11 && line.charAt(0) == ':' && line.length() % 2 == 1) {
                int blockSize = (line.length() - 1) / 2;
                int[] lineData = new int[blockSize];

                int j;
                for (j = 0; j < blockSize; ++j)
                    lineData[j] = FileUtils.parseHexByte(line.substring(1 + 2 * j, 3 + 2 * j));

                // The first byte is the data length and must equal the byte count minus five
                // (length, two address bytes, type and checksum). Example: ':0300300002337A1E'
                // gives 8 bytes, so a length of 3 passes.
                if (lineData[0] == blockSize - 5) {
                    j = 0;
                    int k;
                    for (k = 0; k < blockSize - 1; ++k)
                        j += lineData[k];

                    // The sum of every byte but the last, negated in two's complement and masked
                    // to 8 bits, must equal the last byte. In the example the sum 0xE2 gives 0x1E.
                    // A line that fails either check is skipped.
                    k = (~j + 1) & 0xFF;
                    if (k == lineData[blockSize - 1]) {
                        // The address is the 16-bit field in bytes 1 and 2, the count is the
                        // number of data bytes, the type is byte 3, and the data starts at index
                        // 4.
                        DataRecord record = new DataRecord(lineData, (lineData[1] << 8) + lineData[2], lineData.length - 5, lineData[3],
                                4);

                        if (record.type == 4) {
                            // Example: type-4 data of 08 00 makes lowestAddress 0x08000000.
                            // Sections that already exist keep the base they were created with, so
                            // only new sections see the change.
                            this.lowestAddress = ((long) record.data[4] << 24) + ((long) record.data[5] << 16);
                        } else if (record.type == 2) {
                            this.highestAddress = (record.data[4] << 8) + record.data[5];
                        } else if (record.type == 0) {
                            // A new section starts when there is none yet, when this record does
                            // not begin at the current section's end (lowestAddress plus the
                            // record address), or when a positive recordCount has been reached.
                            // Otherwise the record extends the current section.
                            if (section == null || section.endAddress != this.lowestAddress + record.address || section.recordCount > 0 && section.size >= section.recordCount) {

                                section = new FlashSection(this.lowestAddress, this.highestAddress, this.sections.size());

                                this.sections.add(section);
                            }
                            if (section != null)
                                section.addRecord(record);
                        }
                    }
                }
            }
        }

        // Byte images and checksums are built only after every line has been read, because each
        // size must already include all of its records.
        for (int i = 0; i < this.sections.size(); ++i)
            this.sections.get(i).fillBytes();

    }

    // Motorola S-record: 'S' type, count, address (2-4 bytes), data, ones' complement checksum
    private void parseSRecord(int datatype) {
        FlashSection section = null;

        for (int i = 0; i < this.lines.size(); ++i) {
            String line = this.lines.get(i);
            // S-record lines need a leading 'S', at least 12 characters and an even length. Index
            // 0 of lineData holds the type digit read from a single character; the remaining slots
            // are hex pairs starting at character 2.
            if (line.length() >= 12 && line.charAt(0) == 'S' && line.length() % 2 == 0) {
                int blockSize = line.length() / 2;
                int[] lineData = new int[blockSize];

                lineData[0] = line.charAt(1) - 48;
                int j;
                for (j = 1; j < blockSize; ++j)
                    lineData[j] = FileUtils.parseHexByte(line.substring(2 * j, 2 + 2 * j));

                // The count byte covers the address, data and checksum, so it must equal blockSize
                // - 2. Example: an S1 line with count 0x13 has 42 characters, so blockSize is 21
                // and 19 passes. The checksum is the ones' complement of the low byte of the sum
                // from the count byte through the last data byte.
                if (lineData[1] == blockSize - 2) {
                    j = 0;
                    int k;
                    for (k = 1; k < blockSize - 1; ++k)
                        j += lineData[k];

                    j = ~j & 0xFF;
                    if (j == lineData[blockSize - 1]) {
                        DataRecord record;
                        // Types 1, 2 and 3 carry 2-, 3- and 4-byte addresses. The data count is
                        // therefore the count byte minus the address length and the checksum, and
                        // the data starts at index 4, 5 or 6. With count 19, an S1 line holds 16
                        // data bytes. Every other type is skipped.
                        if (lineData[0] == 1) {
                            record = new DataRecord(lineData, (lineData[2] << 8) + lineData[3], lineData[1] - 3, lineData[0], 4);

                        } else if (lineData[0] == 2) {
                            record = new DataRecord(lineData, (lineData[2] << 16) + (lineData[3] << 8) + lineData[4], lineData[1] - 4,
                                    lineData[0], 5);

                        } else {
                            if (lineData[0] != 3)
                                continue;

                            // With datatype 2, a top address byte of 128 is replaced by 160 before
                            // the address is built.
                            if (datatype == 2 && lineData[2] == 128)
                                lineData[2] = 160;

                            record = new DataRecord(lineData, ((long) lineData[2] << 24) + (lineData[3] << 16) + (lineData[4] << 8) +
                                    lineData[5], lineData[1] - 5, lineData[0], 6);
                        }

                        // Same grouping rule as the Intel HEX path, except that the record address
                        // is compared with endAddress exactly as parsed.
                        if (section == null || section.endAddress != record.address || section.recordCount > 0 && section.size >= section.recordCount) {

                            section = new FlashSection(this.lowestAddress, this.highestAddress, this.sections.size());

                            this.sections.add(section);
                        }
                        if (section != null)
                            section.addRecord(record);
                    }
                }
            }
        }

        for (int i = 0; i < this.sections.size(); ++i)
            this.sections.get(i).fillBytes();

    }
}
