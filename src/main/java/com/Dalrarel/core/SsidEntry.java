package com.Dalrarel.core;

/**
 * One SSID entry of SsidDataModule: its id, number and description.
 */
class SsidEntry {
    /**
     * The fields are final, so an entry never changes once made.
     */
    final String code;
    final int number;
    final String text;

    SsidEntry(String code, int number, String text) {
        this.code = code;
        this.number = number;
        this.text = text;
    }
}
