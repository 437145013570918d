package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.FileName;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.core.VinData;
import com.Dalrarel.settings.ConfigMode;
import com.Dalrarel.settings.FilePathProvider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * The summary file of one vehicle: "VIN.vsf" in summary path 19, listing the sessions run on the
 * vehicle and one entry per machine run (numeric and string parameters, component info, faults and
 * recorded files). The shared one stands in scratch-pad slot 60 (85 for the debug playback one).
 * The file holds one tab-separated record a line: M mode, S session, E entry, then the N, T, C, F
 * and B lines of that entry.
 */
public class SummaryFile extends DiagnosticNode implements EcuDataHandler
{
    /**
     * 0 when the summary file was read, or does not exist yet; 1 when reading it failed.
     */
    public int readStatus = 0;
    /**
     * The E lines store a session as its position in this list, so the order must not change
     * between write and read.
     */
    public ArrayList<FieldRecord> sessions = new ArrayList<FieldRecord>();
    private ArrayList<ParseResult> entries = new ArrayList<ParseResult>();
    private ParseResult currentEntry = null;
    private ScratchPad pad;
    private String vin = "";

    public SummaryFile(ScratchPad pad)
    {
        this(pad, 60);
    }

    public SummaryFile(ScratchPad pad, int slot)
    {
        this.pad = pad;
        pad.addState(this, slot);
        // The stored VIN starts empty, and moduleVin never returns empty text, so the first
        // refresh always loads. For example, "UNKNOWN_VIN" becomes "UNKNOWNxVIN".
        refreshVin();
    }

    /**
     * A detached summary is neither stored in slot 60 nor loaded until setVinAndNormalize names
     * its VIN; it is used to read the summary of another vehicle.
     */
    public SummaryFile(ScratchPad pad, boolean detached)
    {
        this.pad = pad;
        if (!detached) {
            pad.addState(this, 60);
            refreshVin();
        }
    }

    /**
     * Reloads the summary when the VIN of slot 17 differs from the one loaded.
     */
    public void refreshVin()
    {
        // Only the module VIN is normalized here. The stored one is normalized too unless setVin
        // set it.
        if (normalize(moduleVin()).compareTo(this.vin) != 0) {
            setVinAndNormalize(moduleVin(), true);
        }
    }

    public void loadVinFromModule(boolean reload)
    {
        setVinAndNormalize(moduleVin(), reload);
    }

    private String moduleVin()
    {
        VinData data = (VinData)this.pad.getState(17);
        // A missing VIN record and an empty VIN both give the same placeholder, so all such
        // vehicles share one summary file.
        if ((data == null) || data.vin.isEmpty()) {
            return "UNKNOWN_VIN";
        }
        return data.vin;
    }

    // Same mapping as the session file names: anything not A-Z or 0-9 becomes 'x'.
    private static String normalize(String vin)
    {
        StringBuilder safe = new StringBuilder();
        // Letters are upper-cased before the check, so "1fa-6p8" becomes "1FAx6P8".
        for (char c : vin.toUpperCase().toCharArray()) {
            safe.append(((c >= '0') && (c <= '9')) || ((c >= 'A') && (c <= 'Z')) ? c : 'x');
        }
        return safe.toString();
    }

    public void setVinAndNormalize(String vin, boolean reload)
    {
        // The VIN is set before read, because getFileName builds the path from it.
        this.vin = normalize(vin);
        if (reload) {
            read();
        }
    }

    public String getVin()
    {
        return this.vin;
    }

    public String getVinString()
    {
        return this.vin;
    }

    public void setVin(String vin)
    {
        // Stored without normalizing, and getFileName uses it as given.
        this.vin = vin;
    }

    private String getFileName()
    {
        // Slot 6 must hold a FilePathProvider. The file is directory path 19 followed by, for
        // example, "1FAx6P8.vsf".
        return ((FilePathProvider)this.pad.getState(6)).getDirectoryPath(19) + this.vin + ".vsf";
    }

    public ParseResult getCurrentEntry()
    {
        return this.currentEntry;
    }

    /**
     * Opens a new entry keyed like the lookups: machine name less its last two path segments,
     * application (sequence table) name and selected module group, each "NONE" when unknown.
     */
    public void beginEntry(ScratchPad local)
    {
        ParseResult entry = new ParseResult();
        entry.timestamp = new Date();
        entry.vin = this.vin;
        entry.prefix = "NONE";
        entry.middle = "NONE";
        entry.key = "NONE";
        StateMachine machine = (local == null) ? null : (StateMachine)local.getState(0);
        if (machine != null) {
            int cut = machine.machineName.lastIndexOf('/');
            // Cuts at the second-to-last slash: "a/b/c/d" gives "a/b". A name with one slash, or
            // whose last slash is at index 0, is kept whole.
            cut = (cut <= 0) ? -1 : machine.machineName.lastIndexOf('/', cut - 1);
            entry.prefix = (cut < 0) ? machine.machineName : machine.machineName.substring(0, cut);
            if (machine.sequenceTable != null) {
                entry.middle = machine.sequenceTable.name;
            }
        }
        ActionSelectNavigator navigator = (ActionSelectNavigator)this.pad.getState(2);
        if ((navigator != null) && (navigator.currentNode != null)) {
            // The first "Module Group" level with a selected node wins.
            for (ModuleNode node : navigator.currentNode.buildPath()) {
                if ("Module Group".equals(node.levelName) && (node.current != null)) {
                    entry.key = node.current.getName();
                    break;
                }
            }
        }
        // Stays current until finishEntry. Parameters added after that go into a newly begun
        // entry.
        this.entries.add(entry);
        this.currentEntry = entry;
    }

    public void finishEntry()
    {
        this.currentEntry = null;
    }

    private ParseResult openEntry(ScratchPad local)
    {
        if (this.currentEntry == null) {
            beginEntry(local);
        }
        return this.currentEntry;
    }

    public void addNumericParam(String name, double value, ScratchPad local)
    {
        // The same name overwrites the earlier value within one entry.
        openEntry(local).getDoubleValues().put(name, value);
    }

    public void addStringParam(String name, String value, ScratchPad local)
    {
        // Null is stored as empty text, so T lines never carry the null marker.
        openEntry(local).getStringValues().put(name, (value == null) ? "" : value);
    }

    public void addComponentInfo(String a, String b, String c, String d, ScratchPad local)
    {
        // Keyed by the first field, so a later call with the same first field replaces the earlier
        // one.
        openEntry(local).getArrayValues().put(a, new String[] { a, b, c, d });
    }

    public void addFault(FaultCode code, ScratchPad local)
    {
        openEntry(local).getFaults().add(code);
    }

    /**
     * Component info of the latest entry that holds any, or null.
     */
    public Hashtable getLatestComponentInfo()
    {
        // Scans from the newest entry back.
        for (int i = this.entries.size() - 1; i >= 0; i--) {
            if (this.entries.get(i).getArrayValues().size() > 0) {
                return (Hashtable)this.entries.get(i).getArrayValues();
            }
        }
        return null;
    }

    /**
     * The latest entry recorded for the machine, application and module group, or null.
     */
    public ParseResult findEntry(String machine, String application, String group)
    {
        for (int i = this.entries.size() - 1; i >= 0; i--) {
            // The three parts are joined without a separator before comparing.
            if ((machine + application + group).compareTo(this.entries.get(i).getCompositeKey()) == 0) {
                return this.entries.get(i);
            }
        }
        return null;
    }

    public Double findNumericParam(String machine, String application, String name, String group)
    {
        for (int i = this.entries.size() - 1; i >= 0; i--) {
            ParseResult entry = this.entries.get(i);
            // The newest entry of the key that holds the name wins. Older entries of the key are
            // searched when the newer ones lack the name.
            if (((machine + application + group).compareTo(entry.getCompositeKey()) == 0) && entry.getDoubleValues().containsKey(name)) {
                return entry.getDoubleValues().get(name);
            }
        }
        return null;
    }

    public String findStringParam(String machine, String application, String name, String group)
    {
        for (int i = this.entries.size() - 1; i >= 0; i--) {
            ParseResult entry = this.entries.get(i);
            if (((machine + application + group).compareTo(entry.getCompositeKey()) == 0) && entry.getStringValues().containsKey(name)) {
                return entry.getStringValues().get(name);
            }
        }
        return null;
    }

    /**
     * Adds a session and binds it to the current entry of the pad (one is begun if none is open).
     */
    public void addSession(String language, String fileName, String path, String release, String timestamp,
        String group, String groupEnglish, String application, String applicationEnglish, String test, String testEnglish,
        String sessionId, String year, String yearEnglish, String make, String makeEnglish, String model, String modelEnglish,
        boolean hidden, String owner, ScratchPad local)
    {
        addSessionNoBind(language, fileName, path, release, timestamp, group, groupEnglish, application, applicationEnglish,
            test, testEnglish, sessionId, year, yearEnglish, make, makeEnglish, model, modelEnglish, hidden, owner);
        // Binds the session just appended, the last in the list.
        openEntry(local).fields = this.sessions.get(this.sessions.size() - 1);
    }

    /**
     * Adds a session without binding it to an entry. Each pair is the text in the session language
     * and the one shown for another language.
     */
    public void addSessionNoBind(String language, String fileName, String path, String release, String timestamp,
        String group, String groupEnglish, String application, String applicationEnglish, String test, String testEnglish,
        String sessionId, String year, String yearEnglish, String make, String makeEnglish, String model, String modelEnglish,
        boolean hidden, String owner)
    {
        // The S line writes these fields in this order, and read passes them back in parameter
        // order. Change the mapping only together with both. fileName is not written; it comes
        // back through value.
        FieldRecord s = new FieldRecord();
        s.key = language;
        s.value = fileName;
        s.fileName = fileName;
        s.path = path;
        s.label = release;
        s.group = timestamp;
        s.date = group;
        s.otherDate = groupEnglish;
        s.site = application;
        s.otherSite = applicationEnglish;
        s.modified = test;
        s.created = testEnglish;
        s.sessionId = sessionId;
        s.category = year;
        s.raw = yearEnglish;
        s.source = make;
        s.extra = makeEnglish;
        s.setDecoded(model);
        s.note = modelEnglish;
        s.enabled = hidden;
        s.owner = owner;
        this.sessions.add(s);
    }

    public void clearAll()
    {
        this.sessions.clear();
        this.entries.clear();
        // Later add calls then begin a new entry.
        this.currentEntry = null;
    }

    public void writeDefaultSummary()
    {
        writeSummary(ConfigMode.DEFAULT);
    }

    /**
     * Writes the whole summary; returns 0, or 1 when the file cannot be written.
     */
    public int writeSummary(ConfigMode mode)
    {
        ArrayList<String> lines = new ArrayList<String>();
        // The first line holds only the mode code. read skips it.
        lines.add(join("M", mode.getCode()));
        for (FieldRecord s : this.sessions) {
            // Tag plus 20 fields; read expects exactly f[1] to f[20].
            lines.add(join("S", s.key, s.value, s.path, s.label, s.group, s.date, s.otherDate, s.site, s.otherSite, s.modified,
                s.created, s.sessionId, s.category, s.raw, s.source, s.extra, s.decoded, s.note, String.valueOf(s.enabled), s.owner));
        }
        // All S lines come before the E lines, so read can resolve session indexes.
        for (ParseResult e : this.entries) {
            lines.add(join("E", e.prefix, e.middle, e.key, e.vin, String.valueOf(e.timestamp.getTime()),
                String.valueOf(e.fields == null ? -1 : this.sessions.indexOf(e.fields))));
            for (Map.Entry<String, Double> n : e.getDoubleValues().entrySet()) {
                lines.add(join("N", n.getKey(), String.valueOf(n.getValue())));
            }
            for (Map.Entry<String, String> t : e.getStringValues().entrySet()) {
                lines.add(join("T", t.getKey(), t.getValue()));
            }
            for (String[] c : e.getArrayValues().values()) {
                lines.add(join("C", c[0], c[1], c[2], c[3]));
            }
            for (FaultCode f : e.getFaults()) {
                // The F line holds the tag, the values joined by commas (for example {3,17} gives
                // "3,17"), then every text.
                String[] fields = new String[2 + f.texts.length];
                fields[0] = "F";
                StringBuilder numbers = new StringBuilder();
                for (int v : f.values) {
                    numbers.append(numbers.length() > 0 ? "," : "").append(v);
                }
                fields[1] = numbers.toString();
                System.arraycopy(f.texts, 0, fields, 2, f.texts.length);
                lines.add(join(fields));
            }
            for (FileName f : e.getFiles()) {
                lines.add(join("B", f.getPath()));
            }
        }
        try {
            File file = new File(getFileName());
            // The result of mkdirs is not checked; a failure surfaces as an IOException from the
            // write.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // Replaces any existing file and ends each line with the platform line separator.
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        }
        catch (IOException e) {
            // Returns 1 without changing the summary held in memory.
            return 1;
        }
        return 0;
    }

    private void read()
    {
        // Cleared first, so a missing file leaves an empty summary. After a failed read, what was
        // parsed before the failure stays.
        clearAll();
        this.readStatus = 0;
        File file = new File(getFileName());
        // A missing file is not an error: the status stays 0.
        if (!file.exists()) {
            return;
        }
        try {
            ParseResult entry = null;
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                // Limit -1 keeps trailing empty fields, so the field count stays fixed. M lines
                // and unknown tags fall through unhandled.
                String[] f = line.split("\t", -1);
                // The tag at index 0 is not unescaped.
                for (int i = 1; i < f.length; i++) {
                    f[i] = unescape(f[i]);
                }
                if (f[0].equals("S")) {
                    addSessionNoBind(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12], f[13], f[14],
                        f[15], f[16], f[17], f[18], Boolean.parseBoolean(f[19]), f[20]);
                }
                else if (f[0].equals("E")) {
                    entry = new ParseResult();
                    entry.prefix = f[1];
                    entry.middle = f[2];
                    entry.key = f[3];
                    entry.vin = f[4];
                    entry.timestamp = new Date(Long.parseLong(f[5]));
                    int session = Integer.parseInt(f[6]);
                    // An index outside the session list throws, and that marks the read as failed.
                    entry.fields = (session < 0) ? null : this.sessions.get(session);
                    this.entries.add(entry);
                }
                else if (f[0].equals("N")) {
                    // A line of this kind before any E line throws NullPointerException here,
                    // which is caught as a failed read.
                    entry.getDoubleValues().put(f[1], Double.valueOf(f[2]));
                }
                else if (f[0].equals("T")) {
                    entry.getStringValues().put(f[1], f[2]);
                }
                else if (f[0].equals("C")) {
                    entry.getArrayValues().put(f[1], new String[] { f[1], f[2], f[3], f[4] });
                }
                else if (f[0].equals("F")) {
                    FaultCode code = new FaultCode();
                    // More numbers than code.values holds throws. The line must also carry at
                    // least as many texts as code.texts holds.
                    String[] numbers = f[1].split(",");
                    for (int i = 0; i < numbers.length; i++) {
                        code.values[i] = Integer.parseInt(numbers[i]);
                    }
                    System.arraycopy(f, 2, code.texts, 0, code.texts.length);
                    entry.getFaults().add(code);
                }
                else if (f[0].equals("B")) {
                    entry.getFiles().add(new FileName(f[1]));
                }
            }
        }
        catch (IOException | RuntimeException e) {
            // RuntimeException also covers bad numbers, missing fields and lines before any E
            // line.
            this.readStatus = 1;
        }
    }

    // A null text is written as \0; tabs, line breaks and backslashes are escaped.
    private static String join(String... fields)
    {
        // The tag is not escaped.
        StringBuilder line = new StringBuilder(fields[0]);
        for (int i = 1; i < fields.length; i++) {
            String s = fields[i];
            // Backslashes are doubled first so the escapes added later are not doubled. A literal
            // backslash-zero text is written as two backslashes and a zero, which differs from the
            // null marker.
            line.append('\t').append((s == null) ? "\\0"
                : s.replace("\\", "\\\\").replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n"));
        }
        return line.toString();
    }

    private static String unescape(String s)
    {
        // Only the exact field text backslash-zero reads back as null.
        if (s.equals("\\0")) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A trailing lone backslash is kept. Any other escaped character is kept without its
            // backslash.
            if ((c == '\\') && (i + 1 < s.length())) {
                c = s.charAt(++i);
                c = (c == 't') ? '\t' : (c == 'r') ? '\r' : (c == 'n') ? '\n' : c;
            }
            out.append(c);
        }
        return out.toString();
    }

    @Override
    public String getName()
    {
        return "SummaryFile";
    }

    @Override
    public int getMode()
    {
        // Matches the default scratch-pad slot.
        return 60;
    }
}
