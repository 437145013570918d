/*
 * Starts the JavaFX toolkit and builds a variant-1 PidChart on the FX thread with no graph pane
 * attached. It sets a label width of 40 and checks that measureLabelWidth still reports 0.
 */
package com.Dalrarel.chart;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The graph displays line up their charts' label widths (measureLabelWidth, then setLabelWidth). */
class PidChartTest {

    @TempDir
    Path dir;

    @Test
    void chartDrawnByItsOwnGraphPaneHasNoLabelWidth() throws Exception {
        // Platform.startup throws IllegalStateException when the toolkit is already running, for
        // example after another test class in the same JVM started it, so that case is ignored.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        ScratchPad pad = onFx(() -> ScreenTestPad.build(dir));
        // Building, attaching and measuring all happen inside one onFx call, so every step runs on
        // the FX thread.
        int width = onFx(() -> {
            ComponentDescriptor descriptor = new ComponentDescriptor(0, 68);
            descriptor.variant = 1;
            PidChart chart = (PidChart) new PidChart().createChild(descriptor, pad);
            chart.attachTo(null);
            chart.setLabelWidth(40);
            return chart.measureLabelWidth();
        });
        assertEquals(0, width);
    }
}
