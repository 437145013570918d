package com.Dalrarel.VATFunctions.VCI.flash2;

/**
 * One file of a flash module: its name, its type flags and its software attribute, which is the
 * path the file is found under.
 */
public class FlashFile {
    public String name;
    public int flags;
    public String path;

    /**
     * Fields are stored as given; a null name or path is not rejected here.
     */
    public FlashFile(String name, int flags, String path) {
        this.name = name;
        this.flags = flags;
        this.path = path;
    }
}
