package com.Dalrarel.VATFunctions.reporting;

/**
 * One parameter that ParameterFileWriter keeps to write into the binary trace: its kind (0 numeric,
 * 1 string), the writer slot, its name, the secondary text written with it and the extra value.
 */
public class ParameterEntry
{
    public int kind;
    public int slot;
    public String name;
    public String secondary;
    public int extra;

    /**
     * Stores the values as given, with no range check on kind or slot.
     */
    public ParameterEntry(int kind, int slot, String name, String secondary, int extra)
    {
        this.kind = kind;
        this.slot = slot;
        this.name = name;
        this.secondary = secondary;
        this.extra = extra;
    }
}
