package com.Dalrarel.app.component;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.Dalrarel.app.component.control.CardHolder;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.app.component.control.ConditionAware;
import com.Dalrarel.app.component.control.ListContainer;
import com.Dalrarel.app.ui.display.TrendView;
import com.Dalrarel.controls.widgets.ButtonControl;
import com.Dalrarel.controls.widgets.TextFieldInput;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Components are made by the factory LayoutCollection registers in slot 30, by their type id. */
class JsComponentFactoryTest {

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

    private static LayoutComponent make(int id, int flags) {
        ComponentDescriptor d = new ComponentDescriptor(1, id);
        d.name = "c" + id;
        d.setFlags(flags);
        return ((JsComponentFactory) pad.getState(30)).createChild(d, pad);
    }

    @Test
    void factoryMakesTheComponentRegisteredForTheId() throws Exception {
        onFx(() -> {
            assertEquals(ButtonControl.class, make(15, 0).getClass());
            assertEquals(TextFieldInput.class, make(17, 0).getClass());
            assertNull(make(67, 0)); // a slot left empty: the layout logs it as unsupported
            assertNull(make(148, 0)); // beyond the table
            return null;
        });
    }

    /**
     * Callers cast what they create: GraphDisplay2 its graph list (97), DualTablePanel its tables (51),
     * KeyboardPanel its card panel (46), the playback view controls the trend display (102).
     */
    @Test
    void componentsHaveTheTypesTheirCreatorsCastThemTo() throws Exception {
        onFx(() -> {
            assertTrue(make(97, 0) instanceof ListContainer);
            assertTrue(make(51, 0) instanceof ComponentGroup);
            assertTrue(make(125, 0) instanceof ConditionAware);
            assertTrue(make(46, 0) instanceof CardHolder);
            assertTrue(make(102, 0) instanceof TrendView);
            return null;
        });
    }

    /** A rejected edit is undone on the FX thread: the field returns to the last accepted text. */
    @Test
    void textInputKeepsOnlyTextItsFlagsAllow() throws Exception {
        TextField numeric = onFx(() -> field(TextFieldInput.FLAG_NUMERIC, "12", "1a"));
        assertEquals("12", onFx(numeric::getText));

        TextField upper = onFx(() -> field(TextFieldInput.FLAG_UPPER_CASE, "ab"));
        assertEquals("AB", onFx(upper::getText));
    }

    private static TextField field(int flags, String... typed) {
        LayoutComponent input = make(17, flags);
        input.attachTo(null);
        TextField field = (TextField) input.getFxNode();
        for (String text : typed) {
            field.setText(text);
        }
        return field;
    }
}
