package com.Dalrarel.VATFunctions.playback;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.reporting.LoadSessions;
import com.Dalrarel.VATFunctions.reporting.SessionRow;
import com.Dalrarel.VATFunctions.reporting.VatFile;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Execute module for loading the selected session's binary log file into the playback object.
 */
public class LoadPlaybackFile extends BaseFunction implements EcuTask {

    /**
     * System not ready message code.
     */
    private static final int RESULT_NOT_READY = 1;
    /**
     * File read or load failure code.
     */
    private static final int RESULT_READ_FAILED = 2;
    /**
     * Format error.
     */
    private static final int RESULT_FORMAT_MISMATCH = 3;

    /**
     * Default constructor.
     */
    public LoadPlaybackFile() {
    }

    /**
     * Constructor.
     *
     * @param vi VCI index
     * @param si command slot
     * @param spec function specifications
     * @param result scratchpad
     * @param extra function params passed in from scheduler
     */
    public LoadPlaybackFile(int vi, int si, EcuDataHandler spec, ScratchPad result, ArrayList<Object> extra) {
        // Each task instance is stateless. All inputs are read from the scratch pads when execute
        // runs.
        super(vi, si, spec, result, extra);
    }

    /**
     * Create affiliated file loader.
     *
     * @param vi VCI index
     * @param si command slot
     * @param spec function specifications
     * @param result scratchpad
     * @param extra function params passed in from scheduler
     * @return new task object
     */
    @Override
    public EcuTask create(int vi, int si, EcuDataHandler spec, ScratchPad result, ArrayList<Object> extra) {
        return new LoadPlaybackFile(vi, si, spec, result, extra);
    }

    /**
     * Load the selected session file into the playback object.
     *
     * @param vi VCI index
     * @param si command slot
     * @param spec function specifications
     * @param result scratchpad
     * @param extra function params passed in from scheduler
     * @return event return code
     */
    @Override
    public int execute(int vi, int si, EcuDataHandler spec, ScratchPad result, ArrayList<Object> extra) {
        // The session pad must be index 1 and the root pad index 0 of the scheduler list. It keeps
        // the session list in slot 52 and the file writer in slot 53.
        scratchPad = (ScratchPad) extra.get(1);
        stringTable = (ScratchPad) extra.get(0);

        // get session list from slot 52
        LoadSessions mapData = (LoadSessions) scratchPad.getState(52);
        if (null == mapData) {
            // session data not available yet
            return RESULT_NOT_READY;
        }
        if (-1 == mapData.currentIndex) {
            // no session selected
            return RESULT_NOT_READY;
        }
        // A valid index must be below the list size, or the later get would throw. Negative values
        // other than -1 are not rejected here.
        if (mapData.currentIndex >= mapData.sessionEntries.size()) {
            // invalid session index value
            return RESULT_NOT_READY;
        }
        VatFile parts = mapData.sessionEntries.get(mapData.currentIndex);
        if (parts.selectedIndex == -1) {
            // no session part selected
            return RESULT_NOT_READY;
        }

        // playback object from slot 10
        SpPlayback playbackData = (SpPlayback) stringTable.getState(10);
        // A newly created object is never stored in slot 10, so ExportPlaybackParameters does not
        // see it.
        if (playbackData == null) {
            // create new playback object if not already present
            playbackData = new SpPlayback(vi, si, result, extra);
        }

        // copy session minimum level to playback
        playbackData.configValue = mapData.minimumLevel;
        // clear old info
        parts.fileMissing();
        // get required file row
        SessionRow targetRow = parts.entries.get(parts.selectedIndex);
        // rebuild file name
        String filePath = FileUtils.getBasePath() + targetRow.values[5].replace(".zip", ".bin");
        // get file size to figure out how long it needs to be
        File dataFile = new File(filePath);
        // The size is cast to int. A missing file gives 0, which fails the check below. The check
        // needs at least 3 bytes, enough for the two-byte version header.
        int length = (int) dataFile.length();
        if (length < 3) {
            // bypass bad file
            return RESULT_READ_FAILED;
        }
        // load file
        FileInputStream dataIn;
        try {
            // fill input buffer from file
            dataIn = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            return RESULT_READ_FAILED;
        }
        byte[] byteBuffer = new byte[length];
        int bytesRead;
        try {
            // A single read call may return fewer bytes than asked. Any short read is treated as a
            // failure instead of being retried.
            bytesRead = dataIn.read(byteBuffer);
        } catch (IOException e) {
            try {
                dataIn.close();
            } catch (IOException e1) {
            }
            return RESULT_READ_FAILED;
        }
        if (bytesRead != length) {
            try {
                dataIn.close();
            } catch (IOException e) {
            }
            return RESULT_READ_FAILED;
        }
        try {
            dataIn.close();
        } catch (IOException e) {
            return RESULT_READ_FAILED;
        }

        // skip newer format versions
        ByteBuffer unwrap = ByteBuffer.wrap(byteBuffer);
        // The first two bytes are read as a little-endian unsigned version number. For example,
        // bytes 02 00 give version 2.
        unwrap.order(ByteOrder.LITTLE_ENDIAN);
        char header = unwrap.getChar();
        BinaryFileWriter writer = (BinaryFileWriter) scratchPad.getState(53);
        if (writer == null) {
            // create a temporary writer in order to get the current file format
            writer = new BinaryFileWriter(scratchPad);
        }
        // Files written by a newer format than this writer supports are rejected before any parse
        // is attempted.
        if (header > writer.getBinaryRevision()) {
            return RESULT_FORMAT_MISMATCH;
        }

        // load session data from file
        int status = playbackData.loadFile(filePath);
        if (status != 0) {
            // A status of -1 means invalid contents. Any other non-zero status is logged as a
            // format error, and both cases return the same failure code.
            if (status == -1) {
                logger.logError(vi, si, "Session log file contains invalid data.");
            } else {
                logger.logError(vi, si, "Session log file is in invalid format.");
            }
            return RESULT_READ_FAILED;
        }

        // status text from the selected session part
        playbackData.statusText = parts.parts[5];

        // delete the extracted file
        File extractedFile = new File(FileUtils.getBasePath() + targetRow.values[5].replace(".zip", ".bin"));
        // This loop repeats while a delete succeeds and the file still exists. The gc call gives
        // unreferenced streams still holding the file a chance to be finalized. If a delete fails,
        // the loop stops and the file is left in place.
        while (extractedFile.exists()) {
            System.gc();
            extractedFile = new File(FileUtils.getBasePath() + targetRow.values[5].replace(".zip", ".bin"));
            if (!extractedFile.delete()) {
                break;
            }
        }
        // done
        return 0;
    }

    // for tracing only
    @Override
    public String getDescription() {
        return "LoadPlaybackFile";
    }

    /**
     * The task never reaches completion.
     *
     * @return always false
     */
    @Override
    public boolean isComplete() {
        return false;
    }

}
