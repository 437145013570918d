/*
 * Registers a dynamic proxy as ScratchPad state 1 that implements both Catalog and EcuDataHandler
 * and returns null from every method. It then builds a PidPanel that has no PID and checks that
 * dispatchState(2) returns 0.
 */
package com.Dalrarel.display;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.file.Path;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PidPanelTest {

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
        // A proxy handler that returns null throws NullPointerException for any method with a
        // primitive return type, so this setup only works while the code under test calls
        // object-returning methods on it.
        pad.addState((EcuDataHandler) Proxy.newProxyInstance(Catalog.class.getClassLoader(),
                new Class<?>[] {Catalog.class, EcuDataHandler.class}, (proxy, method, args) -> null), 1);
    }

    @Test
    void rebuildOfAPanelWithoutPidCompletes() throws Exception {
        onFx(() -> {
            // Nothing assigns a PID to the panel before the rebuild, which is the case under test.
            PidPanel panel = (PidPanel) new PidPanel().createChild(new ComponentDescriptor(0), pad);
            panel.attachTo(null);
            assertEquals(0, panel.dispatchState(2));
            return null;
        });
    }
}
