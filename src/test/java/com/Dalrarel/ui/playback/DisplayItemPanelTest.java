package com.Dalrarel.ui.playback;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.JsComponentFactory;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.app.component.control.ComboBoxComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.view.model.ComponentEvent2;

import javafx.application.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sort combo box and lock check box a graph display (component 88) puts above its graphs. */
class DisplayItemPanelTest {

    @TempDir
    static Path dir;
    static ScratchPad pad;

    @BeforeAll
    static void startToolkit() throws Exception {
        // Ignores the IllegalStateException that Platform.startup throws when the toolkit is
        // already running.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        pad = onFx(() -> ScreenTestPad.build(dir));
    }

    @Test
    void sortChoiceAndLockBoxReachTheGraphDisplay() throws Exception {
        onFx(() -> {
            LayoutComponent graphs = ((JsComponentFactory) pad.getState(30)).createChild(new ComponentDescriptor(0, 88), pad);
            graphs.attachTo(null);
            DisplayItemPanel panel = new DisplayItemPanel(new ComponentDescriptor(0), pad);
            panel.state.variant = 1; // as the graph displays make it
            panel.attachTo(null);
            // The combo and check handlers below run with this graph display as the panel's data.
            // The test passes when neither of them throws.
            panel.cachedData = graphs;
            ((ComboBoxComponent) panel.comboBox).setSelectedIndex(1);
            panel.onComboChanged(new ComponentEvent2(1));
            panel.onCheckToggled(new ComponentEvent2(0));
            return null;
        });
    }

    @Test
    void aToolbarClickReachesItsAction() throws Exception {
        onFx(() -> {
            DisplayItemPanel panel = new DisplayItemPanel(new ComponentDescriptor(0), pad);
            panel.state.variant = 1;
            panel.attachTo(null);
            ApplicationConfig config = (ApplicationConfig) pad.getState(7);
            // config comes from the static pad that both tests share, so its enabled flag is put
            // back below once the toggle is checked.
            boolean was = config.enabled;
            panel.onButtonClicked(new ComponentEvent2(0, 805)); // the pause button: a click (type 0), id 800 + 5
            // One click flips the flag.
            assertEquals(!was, config.enabled);
            config.enabled = was;
            return null;
        });
    }
}
