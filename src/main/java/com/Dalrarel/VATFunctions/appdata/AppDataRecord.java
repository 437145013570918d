package com.Dalrarel.VATFunctions.appdata;

/**
 * Record of application data<br>
 */
class AppDataRecord {
    /**
     * Sequence number
     */
    public int sequence;
    /**
     * Application Label
     */
    public String label;
    /**
     * Application Code
     */
    public String code;
    /**
     * Application Value
     */
    public String value;
    /**
     * Application Description
     */
    public String description;

    /**
     * Constructor
     *
     * @param seq  Sequence number
     * @param cd   Application Code
     * @param dscr Application Description
     * @param lbl  Application Label
     * @param val  Application Value
     */
    public AppDataRecord(int seq, String cd, String dscr, String lbl, String val) {
        // The parameter order differs from the field order: seq, code, description, label, value.
        // Callers must pass arguments in that order.
        sequence = seq;
        label = lbl;
        code = cd;
        value = val;
        description = dscr;
    }
}
