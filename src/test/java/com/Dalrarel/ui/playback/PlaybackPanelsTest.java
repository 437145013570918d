/*
 * Builds the playback list, slider and value display against one shared pad. It checks that an
 * unrelated action leaves the list's visible signals unchanged and that the slider's end labels
 * show its range. It also checks that the value display places its labels, survives a change of
 * state, and sizes its layout with no item.
 */
package com.Dalrarel.ui.playback;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSlider;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.ScreenTestPad;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;
import com.Dalrarel.view.model.ComponentEvent2;

import javafx.application.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The playback list, slider and value display as the playback screen builds them. */
class PlaybackPanelsTest {

    @TempDir
    static Path dir;
    static ScratchPad pad;

    @BeforeAll
    static void startToolkit() throws Exception {
        try {
            // Platform.startup throws IllegalStateException when the toolkit is already running,
            // and that case is ignored so this class can run after others.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        pad = onFx(() -> ScreenTestPad.build(dir));
        // an empty catalog, for the PID control's texts
        pad.addState((EcuDataHandler) Proxy.newProxyInstance(Catalog.class.getClassLoader(), new Class<?>[] { Catalog.class, EcuDataHandler.class },
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null), 1);
    }

    @Test
    void anEventOtherThanTheLockButtonKeepsTheVisibleSignals() throws Exception {
        List<String> shown = onFx(() -> {
            ItemListPanel list = new ItemListPanel(new ComponentDescriptor(0), pad);
            list.attachTo(null);
            // The playback is built with a two-element list that holds the pad twice, and then
            // given a single visible signal to watch.
            list.playback = new SpPlayback(0, 0, null, new ArrayList<Object>(List.of(pad, pad)));
            list.playback.visibleSignals.add("RPM");
            // Handling this event must leave the single RPM entry in place, which the assert
            // checks on the list returned from onFx.
            list.handleAction(new ComponentEvent2(4, 10));
            return list.playback.visibleSignals;
        });
        assertEquals(List.of("RPM"), shown);
    }

    @Test
    void sliderLabelsShowTheEndValues() throws Exception {
        String[] ends = onFx(() -> {
            PlaybackSlider slider = new PlaybackSlider(new ComponentDescriptor(0), pad);
            slider.attachTo(null);
            // With a range of 0 to 65.0, the label at key 0 must read 0.0 and the label keyed by
            // the slider's maximum must read 65.0, whatever integer scale that maximum uses.
            slider.setNumber(0, 65.0);
            JSlider s = (JSlider) slider.getSwingComponent();
            return new String[] { ((JLabel) s.getLabelTable().get(0)).getText(),
                    ((JLabel) s.getLabelTable().get(s.getMaximum())).getText() };
        });
        assertEquals("0.0", ends[0]);
        assertEquals("65.0", ends[1]);
    }

    @Test
    void valueDisplayLoadsWithItsLabelsPlaced() throws Exception {
        ValueDisplayPanel panel = onFx(() -> {
            ValueDisplayPanel p = new ValueDisplayPanel(new ComponentDescriptor(0), pad, new ConversionItem(-1, null, 0, pad, null));
            p.attachTo(null);
            return p;
        });
        assertNotNull(panel.pidControl);
        // A non-null parent shows that each label was placed in the scene graph during attachTo.
        assertNotNull(panel.highValueLabel.getFxNode().getParent());
        assertNotNull(panel.unitsLabel.getFxNode().getParent());
    }

    @Test
    void valueDisplayRebuildsAfterActivateClearsItsItem() throws Exception {
        onFx(() -> {
            ValueDisplayPanel p = new ValueDisplayPanel(new ComponentDescriptor(0), pad, new ConversionItem(-1, null, 0, pad, null));
            p.attachTo(null);
            // There is no assert here: the test passes if switching to state 0 and then to state 2
            // throws nothing.
            p.dispatchState(0);
            p.dispatchState(2);
            return null;
        });
    }

    @Test
    void valueDisplayWithoutItemSizesItsLayout() throws Exception {
        onFx(() -> {
            ValueDisplayPanel p = new ValueDisplayPanel(new ComponentDescriptor(0), pad);
            p.attachTo(null);
            // The panel is built without an item, and the test passes if computing the layout size
            // throws nothing.
            return p.computeLayoutSize();
        });
    }
}
