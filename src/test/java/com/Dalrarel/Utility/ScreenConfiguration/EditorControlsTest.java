package com.Dalrarel.Utility.ScreenConfiguration;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.Dalrarel.Utility.ScreenConfiguration.Main.ScreenCommands;
import com.Dalrarel.Utility.ScreenConfiguration.MainFX.ComponentPalette;
import com.Dalrarel.Utility.ScreenConfiguration.MainFX.ListViewPane;
import com.Dalrarel.Utility.ScreenConfiguration.MainFX.ModeSelector;
import com.Dalrarel.Utility.ScreenConfiguration.MainFX.ViewSelector;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The FX editor's palette and its mode and view selectors, as ScreenConfigurationWindow builds them. */
class EditorControlsTest {

    @TempDir
    static Path dir;
    static ScratchPad pad;
    /**
     * Shared by all tests. A test that asserts on it clears it first.
     */
    static final List<String> calls = new ArrayList<>();
    /**
     * A dynamic proxy for ScreenCommands that records each call as its name plus first argument.
     * It answers getMode with 64, so the selectors run without the editor window.
     */
    static final ScreenCommands window = (ScreenCommands) Proxy.newProxyInstance(ScreenCommands.class.getClassLoader(),
            new Class<?>[] { ScreenCommands.class }, (proxy, method, args) -> {
                if (method.getName().equals("getMode")) {
                    return 64;
                }
                calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                return null;
            });

    @BeforeAll
    static void startToolkit() throws Exception {
        // Platform.startup may run only once per JVM. The exception means another test class
        // already started the toolkit.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        // The pad is built through onFx, on the FX application thread.
        pad = onFx(() -> ScreenTestPad.build(dir));
    }

    @Test
    void paletteTakesEveryPresetOfTheFactory() throws Exception {
        ComponentPalette palette = onFx(() -> new ComponentPalette(pad, new ModeSelector(window), window));
        TabPane tabs = (TabPane) palette.getNode();
        assertFalse(tabs.getTabs().isEmpty());
        for (Tab tab : tabs.getTabs()) {
            assertFalse(tab.getText().isEmpty());
        }
        assertNotNull(palette.getSelectedType());
    }

    @Test
    void modeAndViewChosenInCodeReachTheWindowWhileHidden() throws Exception {
        calls.clear();
        onFx(() -> {
            // Chosen in code with no window showing. Mode 2 must still reach setMode, and view 1
            // must reach setGridSize.
            new ModeSelector(window).selectMode(2);
            new ViewSelector(window).select(1);
            return null;
        });
        // The exact list also checks the order, and that nothing but getMode, which isn't
        // recorded, was called besides.
        assertEquals(List.of("setMode 2", "setGridSize 1"), calls);
    }

    @Test
    void listViewShowsEachComponentsNameAndType() throws Exception {
        TableView<?> table = onFx(() -> {
            LayoutPanel layout = new LayoutPanel("Main", LayoutPanel.FLAG_NO_NAVIGATION, 0, null, pad);
            ComponentDescriptor d = new ComponentDescriptor(1, 15);
            d.name = "ok";
            LayoutComponent button = layout.createPanel(d, null);
            button.attachTo(button.state.container);
            ListViewPane list = new ListViewPane();
            list.setLayout(layout);
            list.refresh();
            // The table sits in the ScrollPane at the list's center. Column 0 holds names and
            // column 1 holds types.
            return (TableView<?>) ((ScrollPane) list.getCenter()).getContent();
        });
        assertEquals("ok", table.getColumns().get(0).getCellData(0));
        assertEquals("BUTTON", table.getColumns().get(1).getCellData(0));
    }
}
