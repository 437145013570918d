package com.Dalrarel.app.component;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.app.component.control.CardHolder;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.app.component.control.ConditionAware;
import com.Dalrarel.app.component.control.ListContainer;
import com.Dalrarel.app.ui.display.TrendView;
import com.Dalrarel.controls.widgets.ButtonControl;
import com.Dalrarel.controls.widgets.TextFieldInput;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Components are made by the factory LayoutCollection registers in slot 30, by their type id. */
class JsComponentFactoryTest {

    /**
     * Static because the pad is built once for the class in BeforeAll.
     */
    @TempDir
    static Path dir;
    static ScratchPad pad;

    @BeforeAll
    static void startToolkit() throws Exception {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        // The pad is built on the FX thread, as the LayoutCollection it ends with creates FX
        // parts.
        pad = onFx(() -> ScreenTestPad.build(dir));
    }

    private static LayoutComponent make(int id, int flags) {
        // Page 1, a component of the layout itself; the name only has to differ by id.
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
            assertNull(make(144, 0)); // a slot left empty: the layout logs it as unsupported
            assertNull(make(148, 0)); // beyond the table
            return null;
        });
    }

    /** In the design view a component of the layout (page 1) is selected as a whole, a part its code makes (page 0) selects its holder. */
    @Test
    void layoutComponentsAreTheirOwnSelectableBlock() throws Exception {
        onFx(() -> {
            LayoutComponent panel = make(1, 0);
            panel.attachTo(null);
            // Page 0, a part a component's code makes.
            LayoutComponent part = ((JsComponentFactory) pad.getState(30)).createChild(new ComponentDescriptor(0, 15), pad);
            part.attachTo(panel);
            // A page-1 component attached without a parent becomes its own parent; the page-0 part
            // takes the panel that holds it.
            assertSame(panel, panel.parent);
            assertSame(panel, part.parent);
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

    /**
     * Every filled slot of both sets (1 extended, 0 basic) makes a component of the slot's own class,
     * which attaches inside a layout; in the extended set it gives the FX parent a node (a Swing-only
     * part through a SwingNode). No node is expected from the dialog windows 54/127 (a Stage) nor yet
     * from the Swing-only 23, 46 and 70.
     */
    @Test
    void everyFilledSlotOfBothSetsMakesItsKindAndAttaches() throws Exception {
        // A second pad in its own subfolder, so the basic set has a LayoutCollection of its own.
        ScratchPad basicPad = onFx(() -> ScreenTestPad.build(dir.resolve("basic")));
        List<String> failures = onFx(() -> {
            // Mode 0 is the basic set; it is made the layout's factory so parts components create
            // come from the same set.
            JsComponentFactory basic = new JsComponentFactory(basicPad, 0);
            ((LayoutCollection) basicPad.getState(28)).componentFactory = basic;
            // The private prototype table, read by reflection; a rename of the field breaks this
            // test.
            Field table = JsComponentFactory.class.getDeclaredField("factories");
            table.setAccessible(true);
            List<String> found = new ArrayList<>();
            for (JsComponentFactory set : new JsComponentFactory[] {(JsComponentFactory) pad.getState(30), basic}) {
                ScratchPad p = set == basic ? basicPad : pad;
                // Empty strings for String methods, 0 for int ones, null otherwise; a method with
                // another primitive return type throws NullPointerException and is recorded as a
                // failure.
                p.addState((EcuDataHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {Catalog.class, EcuDataHandler.class},
                        (proxy, m, a) -> m.getReturnType() == String.class ? "" : m.getReturnType() == int.class ? 0 : null), 1);
                // One layout per set, given to every descriptor so each component attaches inside
                // a layout.
                LayoutPanel layout = new LayoutPanel("t", LayoutPanel.FLAG_NO_NAVIGATION, 0, null, p);
                LayoutComponent[] slots = (LayoutComponent[]) table.get(set);
                for (int id = 0; id < slots.length; id++) {
                    if (slots[id] == null) {
                        continue;
                    }
                    ComponentDescriptor d = new ComponentDescriptor(1, id);
                    d.name = "c" + id;
                    d.structure = layout;
                    try {
                        LayoutComponent c = set.createChild(d, p);
                        c.attachTo(null);
                        // A failure is a class other than the slot's own, or, in the extended set,
                        // no FX node outside the listed ids.
                        if (c.getClass() != slots[id].getClass()
                                || set.mode == 1 && c.getFxNode() == null && !List.of(23, 46, 54, 70, 127).contains(id)) {
                            found.add(set.mode + ":" + id + " " + c.getClass().getSimpleName());
                        }
                    } catch (UnsatisfiedLinkError noTraceLibrary) {
                        // the logger's first trace line (5 logs a grid warning) opens the native
                        // trace writer, which the program installs and the test pad has none of
                    } catch (Throwable t) {
                        // Anything else is recorded and the loop goes on, so one run lists every
                        // failing slot.
                        found.add(set.mode + ":" + id + " " + slots[id].getClass().getSimpleName() + " " + t);
                    }
                }
            }
            return found;
        });
        // Compared with an empty list so the message names all failures.
        assertEquals(List.of(), failures);
    }

    /** A rejected edit is undone on the FX thread: the field returns to the last accepted text. */
    @Test
    void textInputKeepsOnlyTextItsFlagsAllow() throws Exception {
        TextField numeric = onFx(() -> field(TextFieldInput.FLAG_NUMERIC, "12", "1a"));
        // Read in a second FX job, so an undo queued with runLater while typing has already run.
        assertEquals("12", onFx(numeric::getText));

        // The upper-case flag converts the text rather than rejecting it.
        TextField upper = onFx(() -> field(TextFieldInput.FLAG_UPPER_CASE, "ab"));
        assertEquals("AB", onFx(upper::getText));
    }

    private static TextField field(int flags, String... typed) {
        LayoutComponent input = make(17, flags);
        input.attachTo(null);
        // The cast holds only while type 17 gives a TextField as its FX node.
        TextField field = (TextField) input.getFxNode();
        for (String text : typed) {
            field.setText(text);
        }
        return field;
    }
}
