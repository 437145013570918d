/*
 * Imports a zipped session log chosen by the user. execute refuses while the legacy converter is
 * running, then loops on a JavaFX file chooser posted with Platform.runLater, polling dialogDone
 * from this thread. A file that is not a readable zip shows an error dialog, and the chooser
 * reopens. For a good archive, its entry names and any matching session archives from the debug
 * folders are passed to the converter. The archive is then extracted again, and the first entry's
 * leading version is compared with the writer's binary revision. A newer version yields
 * RESULT_VERSION_MISMATCH and schedules DeleteImportedFiles to remove what was extracted.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.settings.FilePathProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

public class ImportSessionLog extends BaseFunction implements EcuTask
{
    private static final int RESULT_OK = 0;
    private static final int RESULT_CANCELLED = 1;
    private static final int RESULT_BUSY = 3;
    private static final int RESULT_VERSION_MISMATCH = 4;
    private static final int RESULT_UNREADABLE = 5;
    private static final int FLAG_SET = 1;
    /**
     * Absolute path of the picked archive. DeleteImportedFiles also deletes this file after a
     * version mismatch.
     */
    String selectedPath;
    String initialDirectory;
    /**
     * Entry names relative to the base directory, from the second extraction. DeleteImportedFiles
     * reads them to remove the extracted copies.
     */
    String[] extractedFiles;
    FilePathProvider sessionSettings;
    int resultCode;
    /**
     * Written on the JavaFX thread and read here once dialogDone is true. It is null when the
     * chooser was cancelled.
     */
    volatile File selectedFile;
    String dialogTitle;
    volatile boolean dialogDone;
    /**
     * Like dialogDone, but for the error dialog. It is polled every 200 ms instead of every 10 ms.
     */
    volatile boolean errorDone;
    /**
     * Both dialogs use this layout's window as their owner, so it is set before the loop posts
     * them.
     */
    LayoutCollection window;
    
    /**
     * The chooser starts at "C:\" until a file is picked. After that it starts in that file's
     * folder, so a reopened chooser returns to where the user was.
     */
    public ImportSessionLog() {
        this.initialDirectory = "C:\\";
    }
    
    public ImportSessionLog(final int ecuAddress, final int subAddress, final EcuDataHandler jobValueSet, final ScratchPad parent, final ArrayList<Object> args) {
        super(ecuAddress, subAddress, jobValueSet, parent, args);
        this.initialDirectory = "C:\\";
    }
    
    @Override
    public EcuTask create(final int ecuAddress, final int subAddress, final EcuDataHandler jobValueSet, final ScratchPad parent, final ArrayList<Object> args) {
        return new ImportSessionLog(ecuAddress, subAddress, jobValueSet, parent, args);
    }
    
    @Override
    public int execute(final int ecuAddress, final int subAddress, EcuDataHandler jobValueSet, final ScratchPad parent, final ArrayList<Object> args) {
        boolean continueLoop = true;
        final ScratchPad scratchPad = (ScratchPad)args.get(1);
        // State 53 supplies the writer, and a new one is made when it is absent. Here it is used
        // only for its binary revision.
        BinaryFileWriter writer = (BinaryFileWriter)scratchPad.getState(53);
        if (writer == null) {
            writer = new BinaryFileWriter(scratchPad);
        }
        // State 67 supplies the legacy converter, created when absent. A non-zero run flag means a
        // conversion is under way, so the import is logged and refused with RESULT_BUSY before any
        // dialog opens.
        LegacySessionConverter converter = (LegacySessionConverter)scratchPad.getState(67);
        if (converter == null) {
            converter = new LegacySessionConverter(ecuAddress, subAddress, jobValueSet, parent, args);
        }
        if (converter.getRunFlag() != 0) {
            this.logger.logError(ecuAddress, subAddress, "Cannot import session file while updating legacy session files");
            return RESULT_BUSY;
        }
        // Job value 1 is the chooser title, shown by ImportFileDialog.
        this.dialogTitle = ((StringValue)((ValueSet)jobValueSet).values.get(1)).value;
        this.sessionSettings = (FilePathProvider)scratchPad.getState(6);
        this.window = (LayoutCollection)scratchPad.getState(28);
        do {
            // Both flags are reset on every pass so that the previous pass's values cannot skip
            // the wait or end the loop.
            this.dialogDone = false;
            continueLoop = true;
            Platform.runLater(new ImportFileDialog(this));
            // Block until the JavaFX file chooser has closed
            while (!this.dialogDone) {
                try {
                    Thread.sleep(10L);
                }
                catch (InterruptedException ex) {}
            }
            this.resultCode = RESULT_OK;
            if (this.selectedFile != null) {
                this.selectedPath = this.selectedFile.getAbsolutePath();
                String[] extractedNames = null;
                this.resultCode = RESULT_OK;
                // Returns null for a non-zip file or on any failure. Otherwise it returns the
                // extracted names plus the .bin names of matching session archives.
                extractedNames = extractArchiveNames(this.selectedPath);
                if (extractedNames != null) {
                    if (this.resultCode == RESULT_OK) {
                        converter.convertFiles(this.selectedPath, parent, extractedNames);
                    }
                }
                else {
                    // Setting continueLoop to false makes the do-while run again once the error
                    // dialog has been closed, which reopens the chooser.
                    continueLoop = false;
                    this.errorDone = false;
                    Platform.runLater(new ImportErrorDialog(this));
                    while (!this.errorDone) {
                        try {
                            Thread.sleep(200L);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                this.initialDirectory = this.selectedFile.getParent();
            }
            else {
                this.resultCode = RESULT_CANCELLED;
            }
        } while (!continueLoop);
        // After the loop, an accepted archive is extracted again into the base directory, and only
        // these names are kept for later cleanup.
        this.extractedFiles = null;
        if (this.resultCode == RESULT_OK) {
            this.extractedFiles = FileUtils.extractArchive(this.selectedPath, FileUtils.getBaseDirectory());
            // An archive with no entries is reported as unreadable, but it still reaches the
            // garbage collection call and the return below.
            if (this.extractedFiles.length < 1) {
                this.resultCode = RESULT_UNREADABLE;
            }
            else {
                final String sessionPath = FileUtils.getBaseDirectory() + this.extractedFiles[0];
                final File sessionFile = new File(sessionPath);
                // The first entry is the file checked. Under 3 bytes it is unreadable, and this
                // return, like the others below, leaves the method before the System.gc call and
                // the cleanup.
                final int fileLength = (int)sessionFile.length();
                if (fileLength < 3) {
                    return RESULT_UNREADABLE;
                }
                FileInputStream inStream = null;
                try {
                    inStream = new FileInputStream(sessionPath);
                }
                catch (FileNotFoundException e2) {
                    return RESULT_UNREADABLE;
                }
                // The whole file is read with a single read call. Fewer bytes than the file length
                // counts as unreadable, and each error path closes the stream before returning.
                final byte[] fileBuffer = new byte[fileLength];
                int totalRead = 0;
                try {
                    totalRead = inStream.read(fileBuffer);
                }
                catch (IOException e3) {
                    try {
                        inStream.close();
                    }
                    catch (IOException ex2) {}
                    return RESULT_UNREADABLE;
                }
                if (totalRead != fileLength) {
                    try {
                        inStream.close();
                    }
                    catch (IOException e3) {}
                    return RESULT_UNREADABLE;
                }
                try {
                    inStream.close();
                }
                catch (IOException e) {
                    return RESULT_UNREADABLE;
                }
                final ByteBuffer bb = ByteBuffer.wrap(fileBuffer);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                // The file starts with a little-endian version number
                final char versionInFile = bb.getChar();
                // getChar reads two bytes as an unsigned 16-bit value. For example, bytes 0x05
                // 0x00 give 5. Only a value above the writer's revision is rejected, so an equal
                // or older version passes.
                if (versionInFile > writer.getBinaryRevision()) {
                    this.resultCode = RESULT_VERSION_MISMATCH;
                }
            }
        }
        System.gc();
        if (this.resultCode == RESULT_VERSION_MISMATCH) {
            // After a version mismatch, DeleteImportedFiles runs on the Swing event thread and
            // keeps retrying until the extracted files and the picked archive are gone.
            SwingUtilities.invokeLater(new DeleteImportedFiles(this));
        }
        return this.resultCode;
    }
    
    /**
     * Only a ".zip" extension is accepted, and anything else gives null. The VIN is the text
     * between the first two underscores of the first entry name; for example, "Log_ABC123_x.bin"
     * gives "ABC123". Without a second underscore the substring call throws. That exception, a
     * null from extractArchive or a missing state 52 all land in the catch and return null. A VIN
     * not among the loaded sessions leaves the names unchanged.
     */
    private String[] extractArchiveNames(final String path) {
        String extension = "";
        extension = FilenameUtils.getExtension(path);
        if (extension.equals("zip")) {
            String[] extractedNames = null;
            extractedNames = FileUtils.extractArchive(path, FileUtils.getBaseDirectory());
            try {
                if (extractedNames.length > 0) {
                    final String firstFileFromZip = extractedNames[0];
                    final String firstSubStringFromFile = firstFileFromZip.substring(firstFileFromZip.indexOf("_") + 1);
                    final String vinFromFile = firstSubStringFromFile.substring(0, firstSubStringFromFile.indexOf("_"));
                    final Map<String, String> vatFileNames = this.buildNameMap();
                    final ArrayList<String> vsfExtractor = this.loadSessionFiles(vatFileNames.get(vinFromFile));
                    if (vsfExtractor != null) {
                        final String[] newExtractedNames = new String[extractedNames.length + vsfExtractor.size()];
                        int i = 0;
                        for (int j = 0; j < extractedNames.length; ++j) {
                            newExtractedNames[i] = extractedNames[j];
                            ++i;
                        }
                        for (int k = 0; k < vsfExtractor.size(); ++k) {
                            newExtractedNames[i] = vsfExtractor.get(k);
                            ++i;
                        }
                        extractedNames = newExtractedNames;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                extractedNames = null;
                return extractedNames;
            }
            return extractedNames;
        }
        return null;
    }
    
    /**
     * Maps each loaded session's parts[1] to itself, so the lookup in extractArchiveNames acts as
     * a membership test that yields the VIN or null.
     */
    private Map<String, String> buildNameMap() {
        final Map<String, String> vatFileNames = new HashMap<String, String>();
        final LoadSessions sessions = (LoadSessions)this.scratchPad.getState(52);
        for (int i = 0; i < sessions.sessionEntries.size(); ++i) {
            final String sessionName = sessions.sessionEntries.get(i).parts[1];
            vatFileNames.put(sessionName, sessionName);
        }
        return vatFileNames;
    }
    
    /**
     * A null VIN, meaning it is not among the loaded sessions, returns null. Otherwise the stored
     * .vsf is removed before the session archives are collected.
     */
    private ArrayList<String> loadSessionFiles(final String vin) {
        ArrayList<String> vsfExtractor = null;
        if (vin != null) {
            this.deleteVsfFile(vin);
            vsfExtractor = this.collectSessionZips(vin);
        }
        return vsfExtractor;
    }
    
    /**
     * The file is the VIN plus ".vsf" in directory 19. A failure is printed and not thrown, so the
     * import carries on.
     */
    private void deleteVsfFile(final String vin) {
        final String dirPath = this.pathNames.getDirectoryPath(19);
        Path path = null;
        try {
            path = Paths.get(dirPath + vin + ".vsf", new String[0]);
            this.deleteFile(path);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Walks every subdirectory of directory 15. For each file name holding the VIN but not
     * "Debug_Playback", it extracts the archive into the base directory, records the name with
     * .zip changed to .bin, and deletes the source archive, so a later import will not find it
     * again.
     */
    private ArrayList<String> collectSessionZips(final String vin) {
        final ArrayList<String> vsfExtractor = new ArrayList<String>();
        final String debug_path_in = this.pathNames.getDirectoryPath(15);
        final ArrayList<String> dirList = FileUtils.listDirectories(debug_path_in);
        for (int j = 0; j < dirList.size(); ++j) {
            final String debug_path = this.pathNames.getDirectoryPath(15) + dirList.get(j) + "\\";
            final String debug_pattern = vin;
            final ArrayList<String> debugfiles = FileUtils.listFiles(debug_path, debug_pattern);
            for (int l = 0; l < debugfiles.size(); ++l) {
                if (debugfiles.get(l).contains(vin)) {
                    final Path path = Paths.get(debug_path + debugfiles.get(l), new String[0]);
                    if (!debugfiles.get(l).contains("Debug_Playback")) {
                        FileUtils.extractArchive(debug_path + debugfiles.get(l), FileUtils.getBaseDirectory());
                        vsfExtractor.add(debugfiles.get(l).replace(".zip", ".bin"));
                        this.deleteFile(path);
                    }
                }
            }
        }
        return vsfExtractor;
    }
    
    /**
     * Does nothing for a path that does not exist. An IOException is printed and not rethrown.
     */
    private void deleteFile(final Path path) {
        if (Files.exists(path)) {
            try {
                Files.delete(path);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public String getDescription() {
        return "ImportSessionLog";
    }
}
