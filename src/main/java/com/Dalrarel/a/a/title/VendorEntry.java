/*
 * Pairs a vendor's stored key with its displayed label for J2534VendorPanel.
 */
package com.Dalrarel.a.a.title;

class VendorEntry {
    public String key;
    public String label;

    public VendorEntry(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
