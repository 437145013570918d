/*
 * Builds a playback setup whose selected session entry points to a trace file that carries no
 * language block. It then checks that the language panel drops its two configured languages and
 * lists only English with code 1. The session list is registered in the ScratchPad as state 52.
 * The panel reaches it through a GlobalData over the same pad, which the anonymous subclass
 * installs as layoutInfo2.
 */
package com.Dalrarel.a.a.title;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import com.Dalrarel.VATFunctions.reporting.LoadSessions;
import com.Dalrarel.VATFunctions.reporting.SessionRow;
import com.Dalrarel.VATFunctions.reporting.VatFile;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.core.GlobalData;
import com.Dalrarel.core.ScratchPad;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LanguageSelectionPanelTest {

    @TempDir
    Path dir;

    @Test
    void traceWithoutLanguageBlockListsEnglish() throws Exception {
        // Extended format, no blocks: version 1, no header entries, checksum 1 (little endian).
        Path folder = Files.createDirectory(dir.resolve("f"));
        Files.write(Path.of(folder + "\\t.bin"), new byte[] { 1, 0, 0, 0, 1, 0 });
        ScratchPad pad = new ScratchPad(119);
        LoadSessions sessions = new LoadSessions();
        VatFile file = new VatFile(pad);
        file.parts[7] = folder.toString();
        SessionRow row = new SessionRow();
        row.values[5] = "t.zip";
        file.entries.add(row);
        file.selectedIndex = 0;
        sessions.sessionEntries.add(file);
        sessions.currentIndex = 0;
        pad.addState(sessions, 52);
        GlobalData global = new GlobalData(pad);

        LanguageSelectionPanel panel = new LanguageSelectionPanel(new ComponentDescriptor(0, 0), pad) {
            {
                layoutInfo2 = global;
            }
        };
        // Three slots are allocated so that setNumber can store into index 2.
        panel.values = new double[3];
        panel.setNumber(2, LanguageSelectionPanel.MODE_PLAYBACK);
        panel.setItems(new String[] { "DEUTSCH", "FRANCAIS" });
        panel.languageCodes = new int[] { 7, 9 };

        // One list entry and the codes array { 1 } show that codes 7 and 9 and their names were
        // replaced, not kept alongside English.
        assertEquals(1, panel.getKind());
        assertEquals(1, panel.list.getModel().getSize());
        assertEquals("ENGLISH", panel.list.getModel().getElementAt(0).text);
        assertArrayEquals(new int[] { 1 }, panel.languageCodes);
    }
}
