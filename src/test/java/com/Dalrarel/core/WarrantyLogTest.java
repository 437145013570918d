/*
 * Points the warranty-log path of the FilePathProvider at a directory that holds a file, then
 * starts a repair order. It checks that exactly one error reaches the logger. The path array is
 * private, so it is overwritten through reflection after ScreenTestPad has built the pad.
 */
package com.Dalrarel.core;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

import javafx.application.Platform;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WarrantyLogTest {

    @TempDir
    Path dir;

    @Test
    void entryThatCannotReplaceTheLogIsReportedAsAnError() throws Exception {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        ScratchPad pad = onFx(() -> ScreenTestPad.build(dir));
        FilePathProvider paths = (FilePathProvider) pad.getState(6);
        // a folder that holds a file stands where the log goes, so it can't be deleted
        Path log = Files.createDirectories(dir.resolve("warranty.log"));
        Files.write(log.resolve("held"), new byte[0]);
        // Field.get returns the array reference itself, so writing the WARRANTY_LOG slot changes
        // the path this provider hands out.
        Field files = FilePathProvider.class.getDeclaredField("filePaths");
        files.setAccessible(true);
        ((String[]) files.get(paths))[FilePathProvider.WARRANTY_LOG] = log.toString();

        List<String> errors = new ArrayList<String>();
        // The anonymous ErrorLogger collects each message passed to logError and ignores state and
        // machine, so the test can count the reports.
        new WarrantyLog(pad).startRepairOrder("Order", "Ref", new ErrorLogger(paths, false) {
            @Override
            public void logError(int state, int machine, String message) {
                errors.add(message);
            }
        });
        // Exactly one message: the failure must be reported once, neither dropped nor repeated.
        assertEquals(1, errors.size());
    }
}
