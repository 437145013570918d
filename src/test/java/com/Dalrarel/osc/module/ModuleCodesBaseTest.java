/*
 * Builds a ModuleManager holding two EcuSessions and makes it reachable by a ModuleCodesBase
 * through GlobalData, whose store is the harness string pad with the manager in slot 0. Probe
 * exposes the protected row-group count and refresh. One refresh must give two active items. A
 * second refresh with the same modules must keep two row groups and two active items rather than
 * duplicating or dropping them.
 */
package com.Dalrarel.osc.module;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import com.Dalrarel.VATFunctions.InstructionHarness;
import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.core.GlobalData;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;

import javafx.application.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModuleCodesBaseTest {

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

    static class Probe extends ModuleCodesBase {
        /**
         * layoutInfo2 is assigned after super returns, so the superclass constructor runs without
         * the GlobalData.
         */
        Probe(ScratchPad pad, GlobalData data) { super(new ComponentDescriptor(0, 0), pad); layoutInfo2 = data; }
        int rows() { return getAllRowGroups().size(); }
        void refresh() { refreshGroups(false); }
    }

    @Test
    void moduleRowsAreShownAndKeptWhenTheModulesAreUnchanged() throws Exception {
        onFx(() -> {
            InstructionHarness h = new InstructionHarness();
            ((ApplicationConfig) h.global.getState(7)).setConfigValue(73, 1); // no binary trace writer
            ModuleManager manager = new ModuleManager(0, 0, h.global, h.dlist);
            manager.modules.add(new EcuSession(0, 0, null, new DiagSession(5, "ECM", "7E0", "Engine", null), null, "ECM", null));
            manager.modules.add(new EcuSession(1, 0, null, new DiagSession(5, "TCM", "7E1", "Transmission", null), null, "TCM", null));
            // The GlobalData gets its own small pad; the manager is found through
            // setStore(h.strings) and slot 0 of that pad, not through the shared screen pad.
            GlobalData data = new GlobalData(new ScratchPad(30));
            data.setStore(h.strings);
            h.strings.addState(manager, 0);
            Probe table = new Probe(pad, data);
            table.attachTo(null);
            table.refresh();
            assertEquals(2, table.getActiveItemCount());
            // The modules are left as they were, so this refresh must find the existing rows and
            // keep them instead of building them again.
            table.refresh(); // modules unchanged
            assertEquals(2, table.rows());
            assertEquals(2, table.getActiveItemCount());
            return null;
        });
    }
}
