/*
 * Checks that a tag created in CssTagRegistry is kept after a save that cannot write its file, and
 * is written by the next save. The JavaFX toolkit is started once for the class, and a ScratchPad
 * is built on the FX thread in a JUnit temporary directory. The test builds a Frame2 on that pad
 * and the registry on the Frame2.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The editor's CSS tag file, saved as the tag dialogs save it. */
class CssTagRegistryTest {

    @TempDir
    static Path dir;
    static ScratchPad pad;

    @BeforeAll
    static void startToolkit() throws Exception {
        try {
            // startup throws IllegalStateException when the toolkit already runs in this JVM, and
            // the catch lets the class reuse that toolkit.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        pad = onFx(() -> ScreenTestPad.build(dir));
    }

    @Test
    void aTagKeptFromAFailedSaveIsWrittenByTheNextSave() throws Exception {
        Frame2 context = new Frame2(pad);
        File file = new File(context.pathNames.getFilePath(29));
        CssTagRegistry registry = new CssTagRegistry(context);
        registry.createTag("Warning");
        file.mkdirs(); // the tag file's path cannot be opened for writing
        registry.save();
        file.delete();
        registry.save();
        assertEquals(List.of(".Warning {", "}"), Files.readAllLines(file.toPath()).subList(0, 2));
    }
}
