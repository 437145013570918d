package com.Dalrarel.core;

/**
 * One line of the warranty log: timestamp, order, ref, flag, hours, parts, extra and note, written
 * comma separated in that order so that WarrantyLog.readLog reads it back.
 */
class LogEntry {
    String timestamp;
    String orderName;
    String refName;
    int flag;
    int hours;
    int parts;
    int extra;
    String note;

    LogEntry(String timestamp, String orderName, String refName, int flag, int hours, int parts, int extra, String note) {
        this.timestamp = timestamp;
        this.orderName = orderName;
        this.refName = refName;
        this.flag = flag;
        this.hours = hours;
        this.parts = parts;
        this.extra = extra;
        this.note = note;
    }

    String toLine() {
        // Nothing is quoted: a comma inside a text field shifts the following fields when the line
        // is split again, and a null text is written as "null".
        return timestamp + "," + orderName + "," + refName + "," + flag + "," + hours + "," + parts + "," + extra + "," + note;
    }
}
