/*
 * Shows the type id and text of the playback's current event in two labels, each prefixed by a
 * column title from textValues. onLoad builds a grid panel that holds both labels, stacked for
 * LAYOUT_A or side by side otherwise. getKind then fetches the playback from store state 10 on
 * each call and rewrites both label texts. The Swing and JavaFX views both come from that grid
 * panel, so onLoad must run before either is asked for.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;
import com.Dalrarel.Kernel.BinaryTrace.TraceEvent;

import javafx.scene.Node;

import javax.swing.JComponent;

public class TraceInfoPanel extends LayoutComponent {

    SpPlayback data = null;

    LayoutComponent topPanel;
    LayoutComponent leftLabel;
    LayoutComponent rightLabel;

    public static final String[] columnTitles = new String[] { "Type", "Description" };
    public static final int[] columnWeights = new int[] { 1, 1 };
    /**
     * Read only in onLoad, so it must be set before loading to take effect.
     */
    public int layout = LAYOUT_A;

    public static final int LAYOUT_A = 0;
    public static final int LAYOUT_B = 1;

    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE3 = 1;

    public TraceInfoPanel() {

    }

    public TraceInfoPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
        defaultTextValues = columnTitles;
        intValues = columnWeights;
    }

    @Override
    public void setString(int param, String value) {
        // getKind reads entries 0 and 1 as the prefixes of the left and right labels.
        textValues[param] = value;
    }

    @Override
    protected void onLoad() {

        // Create a top panel object and children to hold the labels
        topPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
        topPanel.state.layoutType = 2;
        if (layout == LAYOUT_A) {
            topPanel.state.rows = 2;
            topPanel.state.columns = 1;
        } else {
            topPanel.state.rows = 1;
            topPanel.state.columns = 2;
        }
        topPanel.attachTo(this);

        leftLabel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
        leftLabel.state.row = 1;
        leftLabel.state.column = 1;
        leftLabel.attachTo(topPanel);
        leftLabel.setNumber(2, 0.0d);
        leftLabel.setNumber(0, 2.0d);

        rightLabel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
        if (layout == LAYOUT_A) {
            rightLabel.state.row = 2;
            rightLabel.state.column = 1;
        } else {
            rightLabel.state.row = 1;
            rightLabel.state.column = 2;
        }
        rightLabel.attachTo(topPanel);
        rightLabel.setNumber(2, 0.0d);
        rightLabel.setNumber(0, 2.0d);

    }

    @Override
    public int getKind() {

        // Returns MODE_ONE3 without touching the labels when there is no layout info or no
        // playback; once a playback exists, the labels built by onLoad must exist too.
        if (layoutInfo2 == null) {
            return MODE_ONE3;
        }

        data = (SpPlayback) layoutInfo2.store.getState(10);

        if (data == null) {
            return MODE_ONE3;
        }
        TraceEvent te = data.getCurrentEvent();

        if (te == null) {
            // With no current event both labels show only their title, so a title Type gives
            // "Type:  ".
            leftLabel.setString(0, textValues[0] + ":  ");
            rightLabel.setString(0, textValues[1] + ":  ");
        } else {
            leftLabel.setString(0, textValues[0] + ":  " + te.typeId);
            rightLabel.setString(0, textValues[1] + ":  " + te.text);
        }

        return MODE_ZERO;

    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new TraceInfoPanel(desc, pad);
    }

    @Override
    public JComponent getSwingComponent() {
        return topPanel.getSwingComponent();
    }

    @Override
    public Node getFxNode() {
        return topPanel.getFxNode();
    }
}
