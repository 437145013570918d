/*
 * SessionRecorder is a single-instance recorder of debug trace sessions. startRecording reads a
 * config option and, when recording, picks a file name keyed by a vehicle VIN or by the device
 * identifier, registers a FileName entry, and points the state machine's trace at the entry's .bin
 * path. Lines from logLine are buffered and written, with catalog links, into the
 * DebugBinaryWriter when an entry is flushed, and the .bin file is then compressed. closeSession
 * flushes entries and files the ones recorded since the last close into a SummaryFile, held in
 * slot 60 in playback mode and slot 85 otherwise. stopRecording also writes that summary and
 * clears slot 85. Shared objects come from rootContext slots, so rootContext must be set before
 * any recording call.
 */
package com.Dalrarel.core;

import com.Dalrarel.Applets.MainController;
import com.Dalrarel.Kernel.BinaryTrace.DebugBinaryWriter;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.reporting.SummaryFile;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;
import com.Dalrarel.b.fileformat.Catalog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public enum SessionRecorder {
    INSTANCE;

    /**
     * getInstance returns this reference, which is the same object as INSTANCE.
     */
    private final SessionRecorder self = this;

    ErrorLogger logSink;



    private ScratchPad context;
   ScratchPad rootContext;
    /**
     * Created lazily by getEntries; code that reads the field directly relies on getEntries having
     * run first.
     */
    private List<FileName> archiveEntries;
    /** How many of the entries an earlier closeSession has already filed in a summary. */
    private int filedEntries = 0;
    /**
     * Taken from rootContext slot 6 on the first recording start. The namers use its path for slot
     * 15, and compression uses its path for slot 0.
     */
    FilePathProvider vinSource;

    /**
     * Created during enum construction with this instance as its recorder.
     */
    private TraceLogger listener = new TraceLogger(this);


        public TraceLogger getListener()
        {
            return listener;
        }



    public void setContext(ScratchPad projectcontext)
    {
        context = projectcontext;
    }

    public void setRootContext(ScratchPad projectcontext)
    {
        rootContext = projectcontext;
    }

    public static SessionRecorder getInstance()
    {
        return INSTANCE.self;
    }

    public void setLogSink(ErrorLogger filework)
    {
        logSink = filework;
    }

    /**
     * The identifier comes from FileUtils.getMacAddress; a null result or any Throwable falls back
     * to a fixed literal. The namers are built after vin is set, and only the primary namer stores
     * it.
     */
    SessionRecorder()
    {
        try
        {
            vin = FileUtils.getMacAddress();
            if(vin == null)
                vin = "12-34-56-78-9A-BC";
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
            vin = "12-34-56-78-9A-BC";
        }
        primaryNamer = new PlaybackFileNamer(this, vin);
        fallbackNamer = new PlaybackFileNamer(this);
    }

    /**
     * Starts true, so logError and the TraceLogger write before any startRecording; startRecording
     * recomputes it.
     */
    boolean recording = true;
    /**
     * Set by markPlayback and cleared by closeSession, but only when entries exist.
     */
    private boolean playbackMode = false;
    private String vin;
    private PlaybackFileNamer primaryNamer;
    private PlaybackFileNamer fallbackNamer;
    private FileName currentEntry;

    /**
     * One buffer shared by all entries; each flush writes its lines into the current entry and
     * then clears it.
     */
    ArrayList<String> pendingLines = new ArrayList<String>();

    public void startRecording(int i, int j, int k, EcuDataHandler statehandler, ScratchPad projectcontext,
                               ArrayList<Object> arraylist, StateMachine statemachine)
    {
        // Element 1 of the list is used only when no root context was set earlier.
        if(rootContext == null)
            rootContext = (ScratchPad)arraylist.get(1);
        // When config option 73 is enabled, recording is off and the method returns before
        // touching currentEntry.
        recording = !((ApplicationConfig)rootContext.getState(7)).isConfigEnabled(73);
        if(!recording)
            return;
        if(vinSource == null)
            vinSource = (FilePathProvider)rootContext.getState(6);
        String s = currentTimestamp();

        // Playback always uses the summary-file VIN. Otherwise the VinData in slot 17 must carry a
        // VIN that is non-empty and not "UNKNOWN_VIN", or the device identifier is used.
        if(playbackMode)
        {
            openSessionFile(projectcontext, s, statemachine.machineName);
        }
        else
        {
            VinData vindata = (VinData)rootContext.getState(17);
            if(vindata == null)
                openFallbackFile(projectcontext, s, statemachine.machineName);
            else
            if(vindata.vin == null || vindata.vin.isEmpty() || vindata.vin.equals("UNKNOWN_VIN"))
                openFallbackFile(projectcontext, s, statemachine.machineName);
            else
                openSessionFile(projectcontext, s, statemachine.machineName);
        }
        // Both branches set currentEntry, so its .bin path is available to hand to the state
        // machine here.
        statemachine.saveTrace(true, currentEntry.toBinPath());

        // Registers this recorder with the machine's trace writer.
        statemachine.traceWriterB.setRecorder(this);

    }

    void openSessionFile(ScratchPad projectcontext, String timestamp, String machineName)
    {
        // Uses the summary file in slot 60 when present; otherwise it builds one and loads its VIN
        // from the module.
        SummaryFile summaryfile = (SummaryFile)rootContext.getState(60);
        if(summaryfile == null)
        {
            summaryfile = new SummaryFile(rootContext);
            summaryfile.loadVinFromModule(false);
        }
        currentEntry = createFileEntry(summaryfile.getVinString(), timestamp, machineName, getEntries());
        getEntries().add(currentEntry);
    }

    void openFallbackFile(ScratchPad projectcontext, String timestamp, String machineName)
    {
        currentEntry = createFileEntry(vin, timestamp, machineName, getEntries());
        getEntries().add(currentEntry);
    }

    /**
     * Spaces in the machine name become underscores, so "Engine Control" gives "Engine_Control".
     * An identifier equal to the device vin selects the primary namer; any other goes to the
     * fallback namer. The entries list makes the namer add a suffix when the same zip path is
     * already listed, for example for two starts in the same second.
     */
    FileName createFileEntry(String identifier, String timestamp, String machineName, List<FileName> entries)
    {
        String moduleName = machineName.replaceAll(" ", "_");
        PlaybackFileNamer namer = identifier.equals(vin) ? primaryNamer.generate(primaryNamer.vin, moduleName, entries) : fallbackNamer.generate(identifier, moduleName, entries);
        return new FileName(namer.getZipPath());
    }

    /**
     * Only raises the flag; every argument is ignored.
     */
    public void markPlayback(int i, int j, EcuDataHandler statehandler, ScratchPad projectcontext, ArrayList<Object> arraylist)
    {
        playbackMode = true;
    }

    /**
     * Flushes every recorded entry, then attaches those recorded since the last close to the
     * summary file chosen by mode: slot 60 for playback, slot 85 otherwise.
     */
    public void closeSession(int i, int j, ScratchPad projectcontext)
    {
        // With no entries nothing happens at all, and playbackMode stays as it was.
        if(getEntries().size() > 0)
        {
            // Once one folder has been created, later entries are not checked here;
            // flushPendingLines checks its own folder anyway.
            boolean existenceFlag = false;
            for(int k = 0; k < getEntries().size(); k++)
            {
                // Each entry in turn becomes currentEntry so the flush acts on it. Entries already
                // flushed are read-only and skipped, and the buffered lines go to the first
                // unflushed entry because the flush clears the buffer.
                currentEntry = archiveEntries.get(k);
                String s = currentEntry.getPath();
                s = currentEntry.getPath().substring(0, s.lastIndexOf("\\"));
                if(!existenceFlag && !new File(s).exists())
                {
                    FileUtils.createDirectory(s);
                    existenceFlag = true;
                }

                flushPendingLines("not included:end session file");
            }

            if(playbackMode)
            {
                SummaryFile summaryfile = (SummaryFile)rootContext.getState(60);
                if(summaryfile == null)
                {
                    summaryfile = new SummaryFile(rootContext, 60);
                    summaryfile.loadVinFromModule(true);
                }
                if(summaryfile.getCurrentEntry() == null)
                    summaryfile.beginEntry(projectcontext);
                // Only entries after filedEntries are filed; for example, with filedEntries 2 and
                // five entries, entries 2 to 4 are added.
                summaryfile.getCurrentEntry().getFiles().addAll(getEntries().subList(filedEntries, getEntries().size()));
            }
            else
            {
                SummaryFile summaryfile1 = (SummaryFile)rootContext.getState(85);
                if(summaryfile1 == null)
                {
                    summaryfile1 = new SummaryFile(rootContext, 85);
                    // A VIN that is empty or contains "unknown" or "vin", ignoring case, is
                    // replaced with the device identifier.
                    if(summaryfile1.getVin().length() <= 0 || summaryfile1.getVin().toLowerCase().contains(("UNKNOWN").toLowerCase()) || summaryfile1.getVin().toLowerCase().contains(("vin").toLowerCase()))
                        summaryfile1.setVin(vin);
                    else
                        summaryfile1.setVin(summaryfile1.getVin());
                }
                if(summaryfile1.getCurrentEntry() == null)
                    summaryfile1.beginEntry(projectcontext);
                summaryfile1.getCurrentEntry().getFiles().addAll(getEntries().subList(filedEntries, getEntries().size()));
            }
            // Entries are kept across sessions unless the application is exiting, but each is
            // filed only by the session that recorded it.
            if(MainController.exiting)
                getEntries().clear();
            // After a clear this becomes 0, so the next subList start stays within range.
            filedEntries = getEntries().size();
            playbackMode = false;
        }
    }

    /**
     * Flushes the current entry, then drops it so later flushes do nothing until the next
     * startRecording.
     */
    public void onFinish(int i, EcuDataHandler statehandler, ScratchPad projectcontext, ArrayList<Object> arraylist, StateMachine statemachine)
    {
        if(!recording)
            return;
        flushPendingLines(statemachine.machineName);
        currentEntry = null;

    }

    /**
     * The readOnly flag is set before anything is written, so each entry is flushed at most once.
     */
    private void flushPendingLines(String s)
    {
        if(currentEntry == null)
            return;

        String directory;
        if(currentEntry.readOnly)
            return;
        currentEntry.readOnly = true;
        directory = currentEntry.getPath();
        // Namer paths always contain a backslash before the timestamp, so this yields the entry's
        // folder.
        directory = currentEntry.getPath().substring(0, directory.lastIndexOf("\\"));
        if(!new File(directory).exists())
            FileUtils.createDirectory(directory);
        DebugBinaryWriter writer = getTraceWriter();
        // The catalog comes from root slot 1.
        Catalog catalog = (Catalog)rootContext.getState(1);
        NamedValue values[] = catalog.getLinks();
        int k = catalog.getSize();
        // Link j is written when j equals the catalog size or its value is 1. For example, with
        // size 3, link 3 is always written and the others only when their value is 1.
        for(int j = 0; j < values.length; j++)
        {
            if(k == j || values[j].value == 1)
                writer.write(values[j].value, values[j].name.length(), values[j].name.toCharArray());
        }

        for(int i = 0; i < pendingLines.size(); i++)
        {
            
            // The int cast keeps only the low 32 bits of the millisecond clock.
            writer.writeLabel((int)System.currentTimeMillis(), pendingLines.get(i));
        }

        pendingLines.clear();
        // The .bin path and the slot-0 provider path are passed as lengths plus char arrays.
        writer.compressAsync(currentEntry.toBinPath().length(), currentEntry.toBinPath().toCharArray(), vinSource.getFilePath(0).length(), vinSource.getFilePath(0).toCharArray());

    }

    /**
     * Uses the writer in root slot 82 when present; otherwise it builds one on rootContext.
     */
    private DebugBinaryWriter getTraceWriter()
    {
        DebugBinaryWriter d = (DebugBinaryWriter)rootContext.getState(82);
        if(d == null)
            d = new DebugBinaryWriter(rootContext);
        return d;
    }

    /**
     * After the default summary is written and released, slot 85 is cleared so the next session
     * starts with a fresh summary file.
     */
    private void finalizeSession(ScratchPad projectcontext)
    {
        SummaryFile summaryfile = (SummaryFile)rootContext.getState(85);
        if(summaryfile == null)
        {
            summaryfile = new SummaryFile(rootContext, 85);
            summaryfile.loadVinFromModule(true);
            // Lowercasing both sides makes the "VIN" test here match the same text as the "vin"
            // test in closeSession.
            if(summaryfile.getVin().length() <= 0 || summaryfile.getVin().toLowerCase().contains(("UNKNOWN").toLowerCase()) || summaryfile.getVin().toLowerCase().contains(("VIN").toLowerCase()))
                summaryfile.setVin(vin);
            else
                summaryfile.setVin(summaryfile.getVin());
        }
        if(summaryfile.getCurrentEntry() == null)
            summaryfile.beginEntry(projectcontext);
        stampMetadata(summaryfile).writeDefaultSummary();
        summaryfile.release();
        rootContext.clearState(85);
    }

    /**
     * Sets the current entry's VIN to the device identifier and adds a session stamped with the
     * current GMT time in yyyyMMddHHmmss form, plus the fixed strings given.
     */
    private SummaryFile stampMetadata(SummaryFile summaryfile)
    {
        @SuppressWarnings("SpellCheckingInspection")
        String ENGLISH = "ENGLISH";

        @SuppressWarnings("SpellCheckingInspection")
        String RemoveEntryFlag = "RemoveEntryFlag";
        String sDir = "sDir";
        String sRelease = "sRelease";
        String sModuleGroup = "sModuleGroup";
        String sModuleGroupEnglish = "sModuleGroupEnglish";
        String sApplicationType = "sApplicationType";
        String sApplicationTypeEnglish = "sApplicationTypeEnglish";
        String sTestName = "sTestName";
        String sTestNameEnglish = "sTestNameEnglish";
        String sYearEnglish = "sYearEnglish";
        String sMake = "sMake";
        String sMakeEnglish = "sMakeEnglish";
        String sModel = "sModel";
        String sModelEnglish = "sModelEnglish";

        @SuppressWarnings("SpellCheckingInspection")
        String sVCISerialNumber = "sVCISerialNumber";

        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        String s = simpledateformat.format(calendar.getTime());
        summaryfile.getCurrentEntry().vin = vin;
        summaryfile.addSessionNoBind(ENGLISH, RemoveEntryFlag, sDir, sRelease, s, sModuleGroup, sModuleGroupEnglish, sApplicationType, sApplicationTypeEnglish, sTestName, sTestNameEnglish, vin, "1998", sYearEnglish, sMake, sMakeEnglish, sModel, sModelEnglish, true, sVCISerialNumber);
        return summaryfile;
    }

    /**
     * Held until the next flush of an entry.
     */
    public void  logLine(String s)
    {
        pendingLines.add(s);
    }

    /**
     * Closing first files the entries into the slot-85 summary, which finalizeSession then writes
     * and clears.
     */
    public void stopRecording(int i, int j, ScratchPad projectcontext)
    {
        closeSession(i, j, projectcontext);
        finalizeSession(projectcontext);
    }

    /**
     * Writes only the message, ignoring the throwable, and only while recording is on.
     */
    public void logError(String s, Throwable throwable)
    {
        if(recording)
        {
            getTraceWriter().write(0, s.toString());
        }
    }


    /**
     * GMT time in ISO-like form, with a literal T between the date and the time.
     */
    private String currentTimestamp()
    {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return simpledateformat.format(calendar.getTime());
    }

    /**
     * Creates the list on first use, so callers never receive null.
     */
    public List<FileName> getEntries()
    {
        if(archiveEntries == null)
            archiveEntries = new ArrayList<>();
        return archiveEntries;
    }
}
