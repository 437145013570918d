/*
 * Builds a MultiPidGraphPanel on the FX thread. It checks that the tab-separated header text
 * stored in the panel's string slot 0 comes back unchanged from its legend's string slot 1, so the
 * panel forwards that property to the legend.
 */
package com.Dalrarel.graph.display;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Text properties of the multi-PID graph panel reach its legend. */
class MultiPidGraphPanelTest {

    @TempDir
    static Path dir;
    static ScratchPad pad;

    @BeforeAll
    static void startToolkit() throws Exception {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        pad = onFx(() -> ScreenTestPad.build(dir));
    }

    @Test
    void legendHeadersSetOnTheMultiPidGraphPanelReachTheLegend() throws Exception {
        onFx(() -> {
            MultiPidGraphPanel panel = new MultiPidGraphPanel(new ComponentDescriptor(0), pad);
            panel.attachTo(null);
            // Slot 0 on the panel maps to slot 1 on the legend; the tabs separate the header
            // columns and must survive the forwarding.
            panel.setString(0, "PID\tMin\tMax");
            assertEquals("PID\tMin\tMax", panel.legend.getString(1));
            return null;
        });
    }
}
