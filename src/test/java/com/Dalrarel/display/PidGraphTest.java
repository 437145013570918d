package com.Dalrarel.display;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.graph.display.ItemListPanel;

import javafx.application.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A click on a gauge of a PID list selects its row there. */
class PidGraphTest {

    @TempDir
    static Path dir;
    static ScratchPad pad;

    @BeforeAll
    static void startToolkit() throws Exception {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        // Built once on the FX thread and shared by the class's tests.
        pad = onFx(() -> ScreenTestPad.build(dir));
    }

    @Test
    void clickOnAGaugeSelectsItsRowInTheItemList() throws Exception {
        onFx(() -> {
            // Both are made through their own class's createChild, not the factory table.
            ItemListPanel list = (ItemListPanel) new ItemListPanel().createChild(new ComponentDescriptor(0, 101), pad);
            list.attachTo(null);
            PidGraph gauge = (PidGraph) new PidGraph().createChild(new ComponentDescriptor(0, 96), pad);
            // The list is set by hand as the one the gauge reports its clicks to.
            gauge.cachedData = list;
            // Index 2 is the row the click must select.
            gauge.setPanelIndex(2);
            gauge.notifyClick();
            assertEquals(2, list.selectedIndex);
            return null;
        });
    }
}
