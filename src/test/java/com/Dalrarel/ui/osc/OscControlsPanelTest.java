/*
 * Checks that a command panel built from a two-entry value table shows one toggle button per
 * entry, and that firing a button writes that entry's number into the item's output value. The
 * JavaFX toolkit is started and a shared pad is built once. The test then registers a stub
 * catalog, wires an item into a registry held by the panel's global data, lays the panel out and
 * fires each button in turn.
 */
package com.Dalrarel.ui.osc;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.FormattedItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.VCI.block.ValueTable;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.GlobalData;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ScrollPane;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OscControlsPanelTest {

    /**
     * JUnit fills this static directory before the BeforeAll method runs, so the pad can be built
     * inside it.
     */
    @TempDir
    static Path dir;
    static ScratchPad pad;

    @BeforeAll
    static void startToolkit() throws Exception {
        try {
            // Platform.startup throws IllegalStateException when the toolkit is already running,
            // for example after another test class started it; that case is ignored so test
            // classes can run in any order.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        pad = onFx(() -> ScreenTestPad.build(dir));
    }

    static class Probe extends OscControlsPanel {
        /**
         * The global data is assigned after the super constructor returns, so it holds the test's
         * data before the panel is attached and laid out.
         */
        Probe(ComponentDescriptor desc, ScratchPad pad, GlobalData data) { super(desc, pad); layoutInfo2 = data; }
    }

    @Test
    void eachCommandButtonSendsItsOwnEntry() throws Exception {
        onFx(() -> {
            // This stub answers every call with an empty string for String results, zero for int
            // results and null otherwise, and it is registered as both a catalog and a data
            // handler.
            pad.addState((EcuDataHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {Catalog.class, EcuDataHandler.class},
                    (proxy, m, a) -> m.getReturnType() == String.class ? "" : m.getReturnType() == int.class ? 0 : null), 1);
            InstructionHarness h = new InstructionHarness();
            ConversionItem fan = new ConversionItem(-1, null, 0, pad, null);
            fan.writeSpec = new FormattedItem(false, null, "", null, null, pad, null, false, fan, true);
            // Entry 0 maps to 5 (Off) and entry 1 maps to 7 (On). The asserts below expect these
            // numbers, not the button indexes, in outputValue.
            fan.writeSpec.valueTable = new ValueTable("Fan", new int[] {5, 7}, new String[] {"Off", "On"});
            ModuleRegistry osc = new ModuleRegistry(true, 0, 0, h.params, h.dlist, null);
            osc.pendingModule = fan;
            GlobalData data = new GlobalData(new ScratchPad(30));
            data.setStore(h.strings);
            h.strings.addState(osc, 1);
            ComponentDescriptor desc = new ComponentDescriptor(1, 0);
            desc.name = "osc";
            desc.structure = new LayoutPanel("t", LayoutPanel.FLAG_NO_NAVIGATION, 0, null, pad);
            Probe panel = new Probe(desc, pad, data);
            panel.attachTo(null);
            panel.onLayoutChange();
            // The first child of the panel's node is cast to the scroll pane that holds the
            // buttons. The lookup then collects every node with the toggle-button style class
            // inside its content.
            ScrollPane radio = (ScrollPane) ((Parent) panel.getFxNode()).getChildrenUnmodifiable().get(0);
            List<Node> buttons = new ArrayList<>(((Parent) radio.getContent()).lookupAll(".toggle-button"));
            assertEquals(2, buttons.size());
            ((ButtonBase) buttons.get(0)).fire();
            assertEquals(5.0, fan.outputValue);
            panel.setEnabledState(true); // as after the command is done
            ((ButtonBase) buttons.get(1)).fire();
            assertEquals(7.0, fan.outputValue);
            return null;
        });
    }
}
