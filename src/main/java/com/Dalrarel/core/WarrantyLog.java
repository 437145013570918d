package com.Dalrarel.core;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Wraps a text file which logs progress of the current warranty claim.
 * */
public class WarrantyLog extends DiagnosticNode implements com.Dalrarel.navlog.constants.ApiModule, EcuDataHandler {

    /** slot shortcuts */
    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    public static final int SLOT_3 = 3;
    public static final int SLOT_4 = 4;
    public static final int SLOT_5 = 5;
    public static final int SLOT_6 = 6;
    public static final int SLOT_7 = 7;
    public static final int SLOT_8 = 8;

    Hashtable<Integer, String> descriptions = new Hashtable<Integer, String>();
    ArrayList<LogEntry> entries = new ArrayList<LogEntry>();
    Hashtable<String, String> orderRefs = new Hashtable<String, String>();
    ScratchPad store = null;
    String logPath = null;
    public String lastTimestamp = null;
    public String lastOrder = null;
    public boolean dirty = false;
    public static final int NOT_FOUND = -1;
    public static final int MISMATCH = -2;
 
    public WarrantyLog(ScratchPad s) {
        store = s;
        store.addState(this, 84);
        // The log path is taken from state 6, so that provider must be registered first.
        logPath = ((FilePathProvider) store.getState(6))
                .getFilePath(61);
    }

    public int size() {
        return entries.size();
    }

    public String getField(int row, int col) {
        String ss = null;
        LogEntry le;

        if (row < 0 || row >= entries.size())
            return ss;
        le = entries.get(row);
        if (col == SLOT_0)
            return le.timestamp;
        else if (col == 1)
            return le.orderName;
        else if (col == 2)
            return le.refName;
        else if (col == 3)
            return Integer.toString(le.flag);
        else if (col == 4)
            return Integer.toString(le.hours);
        else if (col == 5)
            return Integer.toString(le.parts);
        else if (col == 6)
            return Integer.toString(le.extra);
        else if (col == 7)
            return le.note;
        else
            return null;
    }

    /**
     * attempts to fetch the order ref for the latest row with a matching order name. If found, the
     * order ref is stored in refName[0] and the row's flag is returned. If not found, the
     * method returns NOT_FOUND.
     */
    public int findOrderIndex(String orderName, String[] refName) {
        int i;
        LogEntry le;

        // Scans newest first, so the latest entry for the order wins.
        for (i = entries.size() - 1; i >= 0; i--) {
            le = entries.get(i);
            if (le.orderName.equals(orderName)) {
                // refName must be an array of at least one element; it is written only when a
                // match is found.
                refName[0] = le.refName;
                return le.flag;
            }
        }
        return NOT_FOUND;
    }

    /**
     * attempts to locate an entry with a matching order ref and order name, and if successful,
     * returns the timestamp linked to that entry. Returns an empty string if no match is found.
     */
    public String findTimestamp(String ref, String order) {
        int i;
        LogEntry le;

        for (i = entries.size() - 1; i >= 0; i--) {
            le = entries.get(i);
            if (le.refName.equals(ref) && le.orderName.equals(order))
                return le.timestamp;
        }
        return "";
    }

    public Hashtable<String, String> getRefMap() {
        return orderRefs;
    }

    // -1 = unknown order_ref, 0 = order_ref with the same order_no, 1 = order_ref with another order_no
    public int checkStatus(String ref, String order) {
        // Scans oldest first, unlike getEntryStatus, so this reports on the earliest entry for the
        // ref.
        for (LogEntry le : entries) {
            if (le.refName.equals(ref)) {
                if (le.orderName.equals(order))
                    return 0;
                else
                    return 1;
            }
        }
        return -1;
    }

    // if NOT_FOUND, then no logs exist for the current order reference
    // if MISMATCH, then logs exist, but the latest one has another order number
    public int getEntryStatus(String ref, String order) {
        int i;
        LogEntry le;

        for (i = entries.size() - 1; i >= 0; i--) {
            le = entries.get(i);
            if (le.refName.equals(ref)) {
                if (le.orderName.equals(order))
                    return le.flag;
                else
                    return MISMATCH;
            }
        }
        return NOT_FOUND;
    }

    // switch repair order
    public void fSwitchRO(String currentOrderNo, String currentRO, String switchRO, ErrorLogger log) {
        /* change refName of all entries of currentRO and currentOrderNo to switchRO */
        for (LogEntry l : entries) {
            // Every matching entry is moved to the new ref, and the map entry for the old ref is
            // then removed, even when nothing matched.
            if (l.refName.equals(currentRO) && l.orderName.equals(currentOrderNo)) {
                l.refName = switchRO;
                orderRefs.put(switchRO, currentOrderNo);
            }
        }

        orderRefs.remove(currentRO);

        try {
            writeLog();
        } catch(IOException ioex) {
            ioex.printStackTrace();
            StringWriter sw = new StringWriter();
            ioex.printStackTrace(new PrintWriter(sw));
            log.logError(0, 0, "Exception in Vendor summary fSwitchRO/fWrite: " + sw.toString());
        }

    }

    // add repair order
    public int addRepairOrder(String ref, int hours, int parts, int extra, String note, ErrorLogger log) {
        String order = orderRefs.get(ref);

        // Returns 1 when the ref was never started, and adds no entry.
        if (order == null)  // ref hasn't been started yet
            return 1;

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        LogEntry le = new LogEntry(sdf.format(date), order, ref, 0, hours, parts, extra, note);
        entries.add(le);

        try {
            writeLog();
        } catch(IOException ioex) {
            ioex.printStackTrace();
            StringWriter sw = new StringWriter();
            ioex.printStackTrace(new PrintWriter(sw));
            log.logError(0, 0, "Exception in Vendor summary fAddRepairOrderEntry/fWrite: " + sw.toString());
        }

        return 0;
    }

    public void startRepairOrder(String orderName, String ref, ErrorLogger log) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        LogEntry le = new LogEntry(sdf.format(date), orderName, ref, 0, 0, 0, 0, "RecordStart");
        entries.add(le);
        // The map is overwritten here, as readLog does for each line of a ref.
        orderRefs.put(ref, orderName);

        try {
            writeLog();
        } catch(IOException ioex) {
            ioex.printStackTrace();
            StringWriter sw = new StringWriter();
            ioex.printStackTrace(new PrintWriter(sw));
            log.logError(0, 0, "Exception in Vendor summary fStartRepairOrder/fWrite: " + sw.toString());
        }
    }

    public int calculateTotal(String ref, int[] total, ErrorLogger log) {
        int tParts = 0;
        int tHours = 0;
        int tExtra = 0;
        String refName = ref;
        

        // Returns -1 when the log is empty or the ref is unknown, and the totals are left
        // untouched in that case.
        if (entries.size() == 0)
            return -1;

        // get previous order_no based on order_ref
        String order_no = orderRefs.get(refName);
        if (order_no == null)
            return -1;

        for (LogEntry le : entries) {
            // Entries already applied are skipped, so a second call returns zeros for the same
            // entries.
            if (le.flag > 0)
                continue;
            if (le.orderName.equals(order_no) && le.refName.equals(refName)) {
                // mark records applied
                le.flag = 1;
                tHours += le.hours;
                tExtra += le.extra;
                tParts += le.parts;
            }
        }

        // total must hold at least three elements, in the order hours, parts, extra.
        total[0] = tHours;
        total[1] = tParts;
        total[2] = tExtra;

        try {
            writeLog();
        } catch(IOException ioex) {
            ioex.printStackTrace();
            StringWriter sw = new StringWriter();
            ioex.printStackTrace(new PrintWriter(sw));
            log.logError(0, 0, "Exception in Vendor summary fCalculateTotal/fWrite: " + sw.toString());
        }

        return 0;
    }

    public int readLog(ErrorLogger log) throws IOException {
        int status = 0;

        // Entries are cleared before the file check, so a missing file leaves the log empty while
        // the ref map keeps its old contents.
        entries.clear();
        File f = new File(logPath);
        if (!f.exists())
            return status;

        ArrayList<String> lines = new ArrayList<String>();
        FileUtils.readLines(logPath, lines, 0);

        orderRefs.clear();
        for (String line : lines) {
            String[] values = line.split(",");
            try {
                // A line with fewer than three fields throws here and is skipped like any bad line.
                if (values[2].equals("TEST0436")) {
                    System.out.println(values[0] + " " + values[1] + " " + values[2] + " " + values[3]);
                }
                LogEntry le;
                // Eight fields means the line has a note; any other count at or above seven gets
                // "Unknown".
                if (values.length == 8) // with note
                    le = new LogEntry(values[0], values[1], values[2], Integer.parseInt(values[3]), Integer.parseInt(values[4]), Integer.parseInt(values[5]), Integer.parseInt(values[6]), values[7]);
                else
                    le = new LogEntry(values[0], values[1], values[2], Integer.parseInt(values[3]), Integer.parseInt(values[4]), Integer.parseInt(values[5]), Integer.parseInt(values[6]), "Unknown");
                entries.add(le);
                // The latest order seen for a ref is kept.
                orderRefs.put(values[2], values[1]);
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                log.logError(0, 0, "Exception in Vendor summary fRead: " + sw.toString());
                // A bad line is skipped, the remaining lines are still loaded, and the read returns 1.
                status = 1;
                continue;
            }
        }
        return status;
    }

    public int writeLog() throws IOException {
        int status = 0;

        File f = new File(logPath);

        if (f.exists()) {
            int cnt = 0;
            // Deletion is retried with a 150 ms pause each time; once more than 10 tries have
            // failed, it throws and writes nothing.
            while (f.exists()) {
                if (cnt > 10)
                    throw new IOException("Vendor summary file could not be replaced: " + logPath);
                f.delete();

                System.gc();
                cnt++;
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        f.createNewFile();
        // Each entry is written as one line ending in CRLF; an exception while writing leaves the
        // writer open.
        FileWriter of = new FileWriter(f);
        for (LogEntry le : entries) {
            of.write(le.toLine());
            of.write("\r\n");
        }
        of.close();

        return status;
    }

    public void setDescription(int index, String name) {
        descriptions.put(index, name);
    }

    public String getDescription(int index) {
        if (descriptions.get(index) == null)
            return "Unknown";
        else
            return descriptions.get(index);
    }

    @Override
    public int getMode() {
        return 151;
    }

    @Override
    public String getName() {
        return "SPKIAWarrantyLog";
    }
}
