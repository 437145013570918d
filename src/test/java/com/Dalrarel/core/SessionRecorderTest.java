/*
 * Runs two open-and-close cycles on the SessionRecorder singleton. It then checks that the summary
 * file's current entry lists no file name twice, which would happen if closing the second session
 * filed the first session's entries again.
 */
package com.Dalrarel.core;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;

import com.Dalrarel.VATFunctions.reporting.SummaryFile;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.settings.FilePathProvider;

import javafx.application.Platform;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionRecorderTest {

    @TempDir
    Path dir;

    @Test
    void secondSessionDoesNotFileEarlierEntriesAgain() throws Exception {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        ScratchPad pad = onFx(() -> ScreenTestPad.build(dir));
        // getInstance returns the shared recorder, so its entries carry over from the first loop
        // pass into the second; vinSource comes from ScratchPad state 6.
        SessionRecorder recorder = SessionRecorder.getInstance();
        recorder.vinSource = (FilePathProvider) pad.getState(6);
        for (int i = 0; i < 2; i++) {
            recorder.openFallbackFile(null, "", "Test Machine");
            // onFinish has written the trace
            recorder.getEntries().get(recorder.getEntries().size() - 1).readOnly = true;
            recorder.closeSession(0, 0, null);
        }
        List<FileName> files = ((SummaryFile) pad.getState(85)).getCurrentEntry().getFiles();
        // A HashSet collapses names that are equal under FileName's equals, so equal sizes mean no
        // name appears twice.
        assertEquals(new HashSet<>(files).size(), files.size());
    }
}
