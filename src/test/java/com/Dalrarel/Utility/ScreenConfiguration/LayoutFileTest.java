package com.Dalrarel.Utility.ScreenConfiguration;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.RandomAccessFile;
import java.nio.file.Path;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter2;
import com.Dalrarel.Kernel.BinaryTrace.LayoutTrace;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.controls.widgets.ButtonControl;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A layout saved and opened as ScreenConfigurationWindow's saveLayoutFile and openLayoutFile do. */
class LayoutFileTest {

    @TempDir
    static Path dir;
    static ScratchPad pad;

    @BeforeAll
    static void startToolkit() throws Exception {
        try {
            // Platform.startup may run only once per JVM. The exception means another test class
            // already started the toolkit.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        pad = onFx(() -> ScreenTestPad.build(dir));
    }

    @Test
    void savedLayoutOpensWithItsComponents() throws Exception {
        String file = dir.resolve("Main.bin").toString();
        LayoutPanel back = onFx(() -> {
            LayoutPanel layout = new LayoutPanel("Main", LayoutPanel.FLAG_NO_NAVIGATION, 0, null, pad);
            layout.title = "notes";
            ComponentDescriptor d = new ComponentDescriptor(1, 15);
            d.name = "ok";
            d.caption = "OK";
            d.x = 10;
            d.width = 30;
            LayoutComponent button = layout.createPanel(d, null);
            button.attachTo(button.state.container);
            ComponentDescriptor g = new ComponentDescriptor(1, 1);
            g.name = "grid";
            LayoutComponent grid = layout.createPanel(g, null);
            grid.attachTo(grid.state.container);
            grid.state.layoutType = 2; // as the editor's layout-type choice sets it
            // Saved and read back in the same onFx call, so the layout is built and reloaded on
            // the FX thread.
            save(layout, file);

            // The same class loads. load gives 0 on success, 1 for a missing file and 2 for a
            // checksum mismatch.
            BinaryFileWriter2 reader = new BinaryFileWriter2(pad);
            assertEquals(0, reader.load(file));
            // save() puts the layout as the first record of block 4, so it is read from there.
            return ((LayoutTrace) reader.blockAt(4).records.get(0)).layout;
        });
        assertEquals("Main", back.name);
        assertEquals("notes", back.title);
        // Both components come back. The grid's layoutType checks that a value set after creation
        // is saved too.
        assertEquals(2, back.panels.size());
        assertEquals(2, back.getPanelByName("grid").state.layoutType);
        LayoutComponent ok = back.getPanelByName("ok");
        // The descriptor of type 15 comes back as a ButtonControl.
        assertEquals(ButtonControl.class, ok.getClass());
        assertEquals("OK", ok.state.caption);
        assertEquals(10, ok.state.x);
        assertEquals(30, ok.state.width);
    }

    @Test
    void damagedOrMissingFileIsRefused() throws Exception {
        String file = dir.resolve("Damaged.bin").toString();
        onFx(() -> {
            save(new LayoutPanel("Damaged", LayoutPanel.FLAG_NO_NAVIGATION, 0, null, pad), file);
            return null;
        });
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Inverts every bit of the byte at offset 8, so the file's bytes no longer match its
            // checksum.
            raf.seek(8);
            int b = raf.read();
            raf.seek(8);
            raf.write(b ^ 0xFF);
        }
        assertEquals(2, new BinaryFileWriter2(pad).load(file)); // checksum mismatch
        assertEquals(1, new BinaryFileWriter2(pad).load(dir.resolve("none.bin").toString()));
    }

    /**
     * Wraps the layout in a LayoutTrace in block 4 and saves it. The readers above take block 4,
     * so both sides must use the same number.
     */
    private static void save(LayoutPanel layout, String file) {
        BinaryFileWriter2 writer = new BinaryFileWriter2(pad);
        LayoutTrace trace = new LayoutTrace(4, 1, pad);
        trace.setLayout(layout);
        writer.getBlock(4).addRecord(trace);
        writer.save(file);
    }
}
