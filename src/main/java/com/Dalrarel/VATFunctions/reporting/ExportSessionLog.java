/*
 * Exports recorded session logs into a single new zip archive. execute reads a mode value and a
 * dialog title from the job's value set. With mode 1 it hands over to exportSelected, which asks
 * for a save path in a Swing chooser and gathers every session marked selected. Otherwise it takes
 * the current row of the current session file and asks for a target directory through a JavaFX
 * chooser run on the FX thread, while this thread polls dialogDone. Both paths extract the
 * matching archives into the base directory, pack the extracted files into the target archive,
 * delete the temporary copies and return 0 for success, 1 for cancelled, 2 for no selection or 3
 * for failed.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javafx.application.Platform;

import javax.swing.JFileChooser;

public class ExportSessionLog extends BaseFunction implements EcuTask
{
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_CANCELLED = 1;
    private static final int CODE_NO_SELECTION = 2;
    private static final int CODE_FAILED = 3;
    private static final int FLAG_NONE = 0;
    private static final int FLAG_SET = 1;
    /**
     * Written on the JavaFX thread by ExportDirectoryDialog and read here after dialogDone turns
     * true. It is volatile so the write is seen across threads, and null means the chooser was
     * cancelled.
     */
    volatile File selectedDir;
    int resultCode;
    String dialogTitle;
    /**
     * Volatile because the JavaFX thread sets it while execute spins on it; without that the wait
     * loop might never see the change.
     */
    volatile boolean dialogDone;
    /**
     * ExportDirectoryDialog uses this layout's window as the chooser's owner, so it must be set
     * before the dialog is posted.
     */
    LayoutCollection window;
    private static final int FLAG_DEFAULT = 1;
    
    public ExportSessionLog() {
    }
    
    public ExportSessionLog(final int ecuAddress, final int subAddress, final EcuDataHandler jobValueSet, final ScratchPad parent, final ArrayList<Object> args) {
        super(ecuAddress, subAddress, jobValueSet, parent, args);
    }
    
    @Override
    public EcuTask create(final int ecuAddress, final int subAddress, final EcuDataHandler jobValueSet, final ScratchPad parent, final ArrayList<Object> args) {
        return new ExportSessionLog(ecuAddress, subAddress, jobValueSet, parent, args);
    }
    
    @Override
    public int execute(final int ecuAddress, final int subAddress, EcuDataHandler jobValueSet, final ScratchPad parent, final ArrayList<Object> args) {
        // Index 1 of args holds the scratch pad that execute uses for its state lookups and that
        // the SummaryFile objects are built on.
        this.scratchPad = (ScratchPad)args.get(1);
        // State 52 holds the loaded session list. When no list is loaded, the method returns
        // CODE_NO_SELECTION before any dialog is shown.
        final LoadSessions sessions = (LoadSessions)this.scratchPad.getState(52);
        // Job value 0 chooses the mode. Only the value 1 switches to multi-session export, and any
        // other value exports the current row.
        final long defaultIndex = ((IntValue)((ValueSet)jobValueSet).values.get(0)).value;
        this.dialogTitle = ((StringValue)((ValueSet)jobValueSet).values.get(1)).value;
        final int index = CODE_NO_SELECTION;
        if (sessions == null) {
            return index;
        }
        if (defaultIndex == 1L) {
            return this.exportSelected(sessions, this.dialogTitle);
        }
        // A current index of -1, or one past the end of the list, both mean there is no session to
        // export.
        if (sessions.currentIndex == -1) {
            return CODE_NO_SELECTION;
        }
        if (sessions.currentIndex >= sessions.sessionEntries.size()) {
            return CODE_NO_SELECTION;
        }
        final VatFile selectedFile = sessions.sessionEntries.get(sessions.currentIndex);
        // With no row selected, row 0 is taken when it exists and is non-null. The choice is
        // written back into the VatFile, so it stays selected afterwards. An empty file yields
        // CODE_NO_SELECTION.
        if (selectedFile.selectedIndex == -1) {
            if (selectedFile.entries.size() > 0 && selectedFile.entries.get(0) != null) {
                selectedFile.selectedIndex = 0;
            }
            else {
                return CODE_NO_SELECTION;
            }
        }
        final SessionRow selectedRow = selectedFile.entries.get(selectedFile.selectedIndex);
        // State 28 is read just before posting the dialog, because the dialog runs later on
        // another thread and reads this field.
        this.window = (LayoutCollection)this.scratchPad.getState(28);
        // Reset before posting so that a true left over from an earlier run cannot end the wait at
        // once.
        this.dialogDone = false;
        Platform.runLater(new ExportDirectoryDialog(this));
        // Block until the JavaFX directory chooser has closed
        while (!this.dialogDone) {
            try {
                Thread.sleep(10L);
            }
            catch (InterruptedException ex) {}
        }
        // A null directory means the user cancelled, which becomes CODE_CANCELLED with nothing
        // extracted.
        if (this.selectedDir != null) {
            // Column 1 of the selected row is used both to look up summary records and as the
            // archive name prefix. The name is this value, then "_" with the date as yyyyMMdd, "_"
            // with the time as hhmmss, then ".zip".
            final String vinPattern = selectedRow.values[1];
            final SummaryFile summaryFile = new SummaryFile(this.scratchPad, true);
            summaryFile.setVinAndNormalize(vinPattern, true);
            final String fileName = this.selectedDir.getPath();
            final SimpleDateFormat format = new SimpleDateFormat("_yyyyMMdd_hhmmss");
            final String name = vinPattern + format.format(new Date()) + ".zip";
            // The archive path is joined to the directory with a Windows backslash.
            final String sessionPath = fileName + "\\" + name;
            final ArrayList<String> vsfpaths = new ArrayList<String>();
            // Each summary record names a .bin file whose archive sits beside it under the same
            // name with .zip. Only archives that exist are extracted, and every extracted entry is
            // recorded as a full path under the base directory.
            for (int j = 0; j < summaryFile.sessions.size(); ++j) {
                final FieldRecord entry = summaryFile.sessions.get(j);
                String sumsession = entry.path + "\\" + entry.value;
                sumsession = sumsession.replace(".bin", ".zip");
                final File file = new File(sumsession);
                if (file.exists()) {
                    final String[] archiveFiles = FileUtils.extractArchive(sumsession, FileUtils.getBaseDirectory());
                    for (int k = 0; k < archiveFiles.length; ++k) {
                        vsfpaths.add(FileUtils.getBaseDirectory() + archiveFiles[k]);
                    }
                }
            }
            final String debug_pattern = vinPattern;
            // Archives in directory 15 whose names hold the pattern are added too. indexOf > 0
            // requires both the pattern and ".zip" to occur after the first character, so a name
            // that begins with the pattern is not taken.
            final ArrayList<String> debugfiles = FileUtils.listFiles(this.pathNames.getDirectoryPath(15), debug_pattern);
            for (int l = 0; l < debugfiles.size(); ++l) {
                if (debugfiles.get(l).indexOf(debug_pattern) > 0 && debugfiles.get(l).indexOf(".zip") > 0) {
                    final String[] archiveFiles2 = FileUtils.extractArchive(this.pathNames.getDirectoryPath(15) + debugfiles.get(l), FileUtils.getBaseDirectory());
                    for (int n = 0; n < archiveFiles2.length; ++n) {
                        final String name2 = archiveFiles2[n];
                        vsfpaths.add(FileUtils.getBaseDirectory() + name2);
                    }
                }
            }
            // The gathered paths are copied into an array because createArchive takes an array. An
            // empty list still produces a call with zero files.
            final String[] a_filesToArchive = new String[vsfpaths.size()];
            for (int i2 = 0; i2 < vsfpaths.size(); ++i2) {
                a_filesToArchive[i2] = vsfpaths.get(i2);
            }
            this.resultCode = FileUtils.createArchive(sessionPath, a_filesToArchive);
            // The temporary extracted copies are removed after archiving. A failed delete is
            // retried once after System.gc(), then left to be deleted on exit.
            for (int i2 = 0; i2 < vsfpaths.size(); ++i2) {
                FileUtils.deleteArchiveEntries(sessionPath, a_filesToArchive);
                final File tmp = new File(vsfpaths.get(i2));
                if (!tmp.delete() && tmp.exists()) {
                    System.gc();
                    if (!tmp.delete()) {
                        tmp.deleteOnExit();
                    }
                }
            }
            // Any non-zero result from createArchive is reported as CODE_FAILED. The cleanup above
            // has already run in either case.
            this.resultCode = ((this.resultCode == 0) ? 0 : CODE_FAILED);
        }
        else {
            this.resultCode = CODE_CANCELLED;
        }
        return this.resultCode;
    }
    
    /**
     * Counts the sessions marked selected. With none it returns CODE_NO_SELECTION without opening
     * a dialog. When exactly one is selected, that session's parts[1] is offered as the default
     * file name.
     */
    private int exportSelected(final LoadSessions sessions, final String title) {
        int result = CODE_NO_SELECTION;
        int count = 0;
        String defaultName = "";
        for (int i = 0; i < sessions.sessionEntries.size(); ++i) {
            if (sessions.sessionEntries.get(i).selected) {
                defaultName = sessions.sessionEntries.get(i).parts[1];
                ++count;
            }
        }
        if (count == 0) {
            return result;
        }
        // With several sessions selected there is no single name to suggest, so the default is
        // cleared.
        if (count > 1) {
            defaultName = "";
        }
        final JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setFileFilter(new ZipFileFilter());
        final File selectedFile = new File(defaultName);
        chooser.setSelectedFile(selectedFile);
        final int returnVal = chooser.showSaveDialog(null);
        // 0 is JFileChooser.APPROVE_OPTION. Cancel or an error result becomes CODE_CANCELLED.
        if (returnVal == 0) {
            final ArrayList<String> vsfpaths = new ArrayList<String>();
            String filePath = chooser.getSelectedFile().getPath();
            // A missing extension is appended. For example, "report" becomes "report.zip", while
            // "report.zip" is kept as it is.
            if (!filePath.endsWith(".zip")) {
                filePath += ".zip";
            }
            // Each selected session goes through the same extraction as the single-row path. All
            // paths go into one list, so a single archive holds every selected session.
            for (int j = 0; j < sessions.sessionEntries.size(); ++j) {
                if (sessions.sessionEntries.get(j).selected) {
                    final String sessionName = sessions.sessionEntries.get(j).parts[1];
                    final SummaryFile summary = new SummaryFile(this.scratchPad, true);
                    summary.setVinAndNormalize(sessionName, true);
                    for (int k = 0; k < summary.sessions.size(); ++k) {
                        final FieldRecord entry = summary.sessions.get(k);
                        String sumsession = entry.path + "\\" + entry.value;
                        sumsession = sumsession.replace(".bin", ".zip");
                        final File file = new File(sumsession);
                        if (file.exists()) {
                            final String[] savedFiles = FileUtils.extractArchive(sumsession, FileUtils.getBaseDirectory());
                            for (int l = 0; l < savedFiles.length; ++l) {
                                vsfpaths.add(FileUtils.getBaseDirectory() + savedFiles[l]);
                            }
                        }
                    }
                    final String debug_pattern = sessionName;
                    // The same rule applies as in execute: the session name and ".zip" must both
                    // occur after the first character of the file name.
                    final ArrayList<String> debugfiles = FileUtils.listFiles(this.pathNames.getDirectoryPath(15), debug_pattern);
                    for (int l = 0; l < debugfiles.size(); ++l) {
                        if (debugfiles.get(l).indexOf(debug_pattern) > 0 && debugfiles.get(l).indexOf(".zip") > 0) {
                            final String[] sessionFileArray = FileUtils.extractArchive(this.pathNames.getDirectoryPath(15) + debugfiles.get(l), FileUtils.getBaseDirectory());
                            for (int m = 0; m < sessionFileArray.length; ++m) {
                                final String f = sessionFileArray[m];
                                vsfpaths.add(FileUtils.getBaseDirectory() + f);
                            }
                        }
                    }
                }
            }
            final String[] a_filesToArchive = new String[vsfpaths.size()];
            for (int n = 0; n < vsfpaths.size(); ++n) {
                a_filesToArchive[n] = vsfpaths.get(n);
            }
            // rc is 0 on success and is mapped to CODE_FAILED otherwise once the temporary copies
            // are removed.
            final int rc = FileUtils.createArchive(filePath, a_filesToArchive);
            for (int n = 0; n < vsfpaths.size(); ++n) {
                FileUtils.deleteArchiveEntries(filePath, a_filesToArchive);
                final File tmp = new File(vsfpaths.get(n));
                if (!tmp.delete() && tmp.exists()) {
                    System.gc();
                    if (!tmp.delete()) {
                        tmp.deleteOnExit();
                    }
                }
            }
            result = ((rc == 0) ? 0 : CODE_FAILED);
        }
        else {
            result = CODE_CANCELLED;
        }
        return result;
    }
    
    @Override
    public String getDescription() {
        return "ExportSessionLog";
    }
}
