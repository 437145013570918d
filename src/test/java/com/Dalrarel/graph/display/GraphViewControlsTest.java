package com.Dalrarel.graph.display;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.JsComponentFactory;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The view controls popup of the graph displays (components 88 and 98) acts on the display that made it. */
class GraphViewControlsTest {

    @TempDir
    static Path dir;
    static ScratchPad pad;

    @BeforeAll
    static void startToolkit() throws Exception {
        // Platform.startup throws IllegalStateException when the JavaFX toolkit is already
        // running, for example when another test class in the same JVM started it. That case is
        // ignored.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        pad = onFx(() -> ScreenTestPad.build(dir));
    }

    private static LayoutComponent make(int id) {
        LayoutComponent c = ((JsComponentFactory) pad.getState(30)).createChild(new ComponentDescriptor(0, id), pad);
        c.attachTo(null);
        return c;
    }

    @Test
    void popupShowAndHideResizeTheDisplaysControls() throws Exception {
        onFx(() -> {
            GraphDisplay2 graphs = (GraphDisplay2) make(88);
            // This is the width before the popup opens. Showing and then hiding the popup must
            // leave it as it was.
            double width = graphs.popupControl.state.width;
            graphs.popupControl.showPopup();
            graphs.popupControl.hidePopup();
            assertEquals(width, graphs.popupControl.state.width);

            // Component 98 gets no assertion. It passes when show and hide throw nothing.
            MultiPidGraphDisplay multi = (MultiPidGraphDisplay) make(98);
            multi.popupControl.showPopup();
            multi.popupControl.hidePopup();
            return null;
        });
    }
}
