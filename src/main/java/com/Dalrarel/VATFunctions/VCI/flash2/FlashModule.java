/*
 * Holds the flash files and data segments gathered for one named module; files keep the order they
 * were added in, while a segment is identified by its segment number and address.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import java.util.ArrayList;

public class FlashModule {
    private ArrayList<FlashFile> files = new ArrayList<FlashFile>();
    private ArrayList<TransferChunk> segments = new ArrayList<TransferChunk>();
    public String name;
    public String version;

    public FlashModule(String name) {
        this.name = name;
    }

    public int getFileCount() { return files.size(); }

    public void addFile(String fileName, int type, String swAttr) {
        System.out.println("Adding flash file module " + this.name + " file " + fileName + " " + type + " " + swAttr);
        files.add(new FlashFile(fileName, type, swAttr));
    }

    public String getFileName(int idx) { return files.get(idx).name; }

    public int getFileFlags(int idx)   { return files.get(idx).flags; }

    public String getFilePath(int idx) { return files.get(idx).path; }

    /**
     * A chunk with the same segment and address replaces the older one, which is removed before
     * the new one is appended, so order can change: with A (segment 1, address 100) and B (segment
     * 1, address 200), adding C (segment 1, address 100) leaves B then C.
     */
    public void addSegment(TransferChunk chunk) {
        for(int idx = 0; idx < segments.size(); idx++) {
            TransferChunk ch = segments.get(idx);
            if(ch.segment == chunk.segment && ch.address == chunk.address) {
                this.segments.remove(idx);
                break;
            }
        }
        this.segments.add(chunk);
    }

    public int getSegmentCount() { return segments.size(); }

    public TransferChunk getSegment(int idx) { return segments.get(idx); }

    /**
     * The name and version survive a clear.
     */
    public void clear() {
        files.clear();
        segments.clear();
    }
}
