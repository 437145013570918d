/*
 * List of entries, registered in the session under slot 97. Each entry is built from an id, a
 * numeric code and a description, and its fields are read back by position.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.entity.Frame2;

import java.util.ArrayList;

public class SsidDataModule extends Frame2 implements EcuDataHandler {

    private ArrayList<SsidEntry> entries = new ArrayList<>();
    /**
     * These two fields are separate from the entry list, and no method here reads or sets them.
     */
    public String code = null;
    public String description = null;

    public SsidDataModule(ScratchPad session) {
        super();
        session.addState(this, 97);
    }

    @Override
    public String getName() {
        return "SPSSIDDataModule";
    }

    @Override
    public int getMode() {
        return 165;
    }

    public void addEntry(String id, int code, String description) {
        this.entries.add(new SsidEntry(id, code, description));
    }

    public int entryCount() {
        return this.entries.size();
    }

    /**
     * The index must be in 0..entryCount()-1, or ArrayList.get throws IndexOutOfBoundsException;
     * the same rule holds for the other entry accessors.
     */
    public String getEntryCode(int index) {
        return this.entries.get(index).code;
    }

    public int getEntryNumber(int index) {
        return this.entries.get(index).number;
    }

    public String getEntryText(int index) {
        return this.entries.get(index).text;
    }

    public void clearEntries() {
        this.entries.clear();
    }
}
