/*
 * Installs the same null-returning Catalog and EcuDataHandler proxy, then turns on
 * LayoutCollection's designMode. It builds a PidUnitsDisplay, refreshes it twice and expects
 * exactly four cells in its container. designMode is switched back off in a finally because the
 * pad is shared by the whole class.
 */
package com.Dalrarel.display;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.file.Path;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PidUnitsDisplayTest {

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
        pad.addState((EcuDataHandler) Proxy.newProxyInstance(Catalog.class.getClassLoader(),
                new Class<?>[] {Catalog.class, EcuDataHandler.class}, (proxy, method, args) -> null), 1);
    }

    @Test
    void refreshInDesignModeKeepsFourCells() throws Exception {
        // The LayoutCollection is read from state 28 before the FX call, but it is changed only
        // inside onFx on the FX thread.
        LayoutCollection layouts = (LayoutCollection) pad.getState(28);
        onFx(() -> {
            layouts.designMode = true;
            try {
                PidUnitsDisplay display = (PidUnitsDisplay) new PidUnitsDisplay().createChild(new ComponentDescriptor(0, 26), pad);
                display.attachTo(null);
                // The second refresh is the point of the test: if each refresh appended its cells,
                // the count would be 8 instead of 4.
                display.refresh();
                display.refresh();
                assertEquals(4, display.container.children.size());
            } finally {
                // Restoring designMode in the finally keeps a failed assertion from leaving the
                // shared pad in design mode.
                layouts.designMode = false;
            }
            return null;
        });
    }
}
