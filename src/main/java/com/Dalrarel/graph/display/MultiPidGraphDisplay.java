package com.Dalrarel.graph.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.ui.playback.DisplayItemPanel;
import com.Dalrarel.ui.playback.ViewControlPanel;

import java.awt.Dimension;

import javafx.scene.Node;

import javax.swing.JComponent;

public class MultiPidGraphDisplay extends LayoutComponent {
    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    public static final int SLOT_3 = 3;
    public static final int SLOT_4 = 4;
    public static final int SLOT_5 = 5;
    public static final int SLOT_6 = 6;
    public static final int SLOT_7 = 7;
    public static final int SLOT_8 = 8;
    public static final int SLOT_9 = 9;
    public static final int SLOT_10 = 10;
    public static final int SLOT_11 = 11;
    public static final int SLOT_12 = 12;
    public static final int SLOT_13 = 13;
    public static final int SLOT_14 = 14;
    public static final int SLOT_15 = 15;
    public static final int SLOT_16 = 16;
    public static final int SLOT_17 = 17;
    public static final int SLOT_18 = 18;
    public static final int SLOT_19 = 19;
    public static final int SLOT_20 = 20;
    public static final int SLOT_21 = 21;
    public static final int SLOT_22 = 22;
    public static final int SLOT_23 = 23;
    public static final int SLOT_24 = 24;
    public static final int SLOT_25 = 25;
    public static final double[] DEFAULT_VALUES = {0.0d, 0.0d, 50.0d, 1.0d, 1.0d, 0.0d, 0.0d, 0.0d, 0.0d, 1.0d, 50.0d, 55.0d, 80.0d, 40.0d, 30.0d, 250.0d, 5.0d, 5.0d, 5.0d, 5.0d, 1.0d, 100.0d, 100.0d, 1.0d, 75.0d, 0.0d};
    public static final int TEXT_SLOT_0 = 0;
    public static final int TEXT_SLOT_1 = 1;
    public static final int TEXT_SLOT_2 = 2;
    public static final int TEXT_SLOT_3 = 3;
    public static final int TEXT_SLOT_4 = 4;
    public static final int TEXT_SLOT_5 = 5;
    public static final int TEXT_SLOT_6 = 6;
    public static final int TEXT_SLOT_7 = 7;
    public static final int TEXT_SLOT_8 = 8;
    public static final int TEXT_SLOT_9 = 9;
    public static final int TEXT_SLOT_10 = 10;
    public static final int TEXT_SLOT_11 = 11;
    public static final int TEXT_SLOT_12 = 12;
    public static final int TEXT_SLOT_13 = 13;
    public static final int TEXT_SLOT_14 = 14;
    public static final int TEXT_SLOT_15 = 15;
    public static final int TEXT_SLOT_16 = 16;
    public static final int TEXT_SLOT_17 = 17;
    public static final int TEXT_SLOT_18 = 18;
    public static final int TEXT_SLOT_19 = 19;
    public static final int TEXT_SLOT_20 = 20;
    public static final int TEXT_SLOT_21 = 21;
    public static final int TEXT_SLOT_22 = 22;
    public static final int TEXT_SLOT_23 = 23;
    public static final int TEXT_SLOT_24 = 24;
    public static final int TEXT_SLOT_25 = 25;
    public static final int TEXT_SLOT_26 = 26;
    public static final int TEXT_SLOT_27 = 27;
    public static final int TEXT_SLOT_28 = 28;
    public static final int TEXT_SLOT_29 = 29;
    public static final int TEXT_SLOT_30 = 30;
    public static final int TEXT_SLOT_31 = 31;
    public static final int TEXT_SLOT_32 = 32;
    public static final int TEXT_SLOT_33 = 33;
    public static final int TEXT_SLOT_34 = 34;
    public static final int TEXT_SLOT_35 = 35;
    public static final int TEXT_SLOT_36 = 36;
    public static final int TEXT_SLOT_37 = 37;
    public static final int TEXT_SLOT_38 = 38;
    public static final int TEXT_SLOT_39 = 39;
    public static final int TEXT_SLOT_40 = 40;
    public static final int TEXT_SLOT_41 = 41;
    public static final int TEXT_SLOT_42 = 42;
    public static final int TEXT_SLOT_43 = 43;
    public static final int TEXT_SLOT_44 = 44;
    public static final int TEXT_SLOT_45 = 45;
    public static final int TEXT_SLOT_46 = 46;
    public static final int TEXT_SLOT_47 = 47;
    public static final int TEXT_SLOT_48 = 48;
    public static final int TEXT_SLOT_49 = 49;
    public static final int TEXT_SLOT_50 = 50;
    public static final int TEXT_SLOT_51 = 51;
    public static final int TEXT_SLOT_52 = 52;
    public static final int TEXT_SLOT_53 = 53;
    public static final int TEXT_SLOT_54 = 54;
    public static final int TEXT_SLOT_55 = 55;
    public static final int TEXT_SLOT_56 = 56;
    public static final int TEXT_SLOT_57 = 57;
    public static final int TEXT_SLOT_58 = 58;
    public static final int TEXT_SLOT_59 = 59;
    public static final int TEXT_SLOT_60 = 60;
    public static final String[] buttonLabels = {null, null, null, null, null, null, null, null, null, null, null, null,
            "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", null, null, null, null,
            "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            null, "Not Specified", null, null, null, null, null, null, "Not Specified", null, null, null,
            "Not Specified"};
    public static final int[] buttonTypes = {0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1, 0};
    public int graphMode = 3;
    public static final int GRAPH_MODE_0 = 0;
    public static final int GRAPH_MODE_1 = 1;
    public static final int GRAPH_MODE_2 = 2;
    public static final int GRAPH_MODE_3 = 3;
    private static final String DEFAULT_SELECTION = "5\u00011";
    LayoutComponent topPanel;
    LayoutComponent leftPanel;
    ViewControlPanel popupControl;
    DisplayItemPanel buttonPanel;
    MultiPidGraphPanel graph;
    int graphHeight = 0;
    boolean popupResized = false;

    public MultiPidGraphDisplay() {
    }

    public MultiPidGraphDisplay(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
        this.defaultValues = DEFAULT_VALUES;
        this.defaultTextValues = buttonLabels;
        this.intValues = buttonTypes;
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new MultiPidGraphDisplay(desc, pad);
    }

    @Override
    public void updateStyleFor(LayoutComponent style) {
        super.updateStyleFor(style);
        this.popupControl.updateStyleFor((LayoutComponent) null);
        this.buttonPanel.updateStyleFor((LayoutComponent) null);
        this.graph.updateStyleFor((LayoutComponent) null);
    }

    @Override
    protected void onLoad() {
        this.topPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
        this.topPanel.state.layoutType = 1;
        this.topPanel.state.name = this.state.name + "_MainPanel";
        this.topPanel.attachTo(this);
        this.popupControl = new ViewControlPanel(new ComponentDescriptor(0), this.scratchPad);
        this.popupControl.state.alignment = 4;
        this.popupControl.state.setWidth(this.values[10]);
        this.popupControl.state.variant = 1;
        this.popupControl.state.name = this.state.name + "_PopupControl";
        this.popupControl.attachTo(this.topPanel);
        this.popupControl.cachedData = this;
        this.leftPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
        this.leftPanel.state.alignment = 0;
        this.leftPanel.state.layoutType = 1;
        this.leftPanel.state.name = this.state.name + "_LeftPanel";
        this.leftPanel.attachTo(this.topPanel);
        this.buttonPanel = new DisplayItemPanel(new ComponentDescriptor(0), this.scratchPad);
        this.buttonPanel.state.alignment = 1;
        this.buttonPanel.state.setHeight(this.values[11]);
        this.buttonPanel.state.variant = 1;
        this.buttonPanel.state.name = this.state.name + "_ButtonPanel";
        this.buttonPanel.attachTo(this.leftPanel);
        this.buttonPanel.cachedData = this;
        this.buttonPanel.setString(0, DEFAULT_SELECTION);
        this.buttonPanel.setNumber(11, 0.0d);
        this.buttonPanel.setNumber(0, 0.0d);
        this.graph = new MultiPidGraphPanel(new ComponentDescriptor(0), this.scratchPad);
        this.graph.state.name = this.state.name + "_MultiGraph";
        this.graph.state.alignment = 0;
        this.graph.state.id = 100;
        this.graph.attachTo(this.leftPanel);
        setNumber(24, this.values[24]);
        setNumber(25, this.values[25]);
        this.state.id = 98;
    }

    public void resetGraph() {
        this.graph.resetGraph();
    }

    public void setGraphVisible(boolean in) {
        this.graph.setGraphVisible(in);
    }

    public void startGraph() {
        this.graph.showNoPids();
    }

    public void showLegend() {
        this.graph.setSectionVisible(0, true);
    }

    public void hideLegend() {
        this.graph.setSectionVisible(0, false);
    }

    public void showGraphTitle() {
        this.graph.setSectionVisible(1, true);
    }

    public void hideGraphTitle() {
        this.graph.setSectionVisible(1, false);
    }

    public void enableScaleControls() {
        this.graph.setScaleControlsEnabled(true);
    }

    public void disableScaleControls() {
        this.graph.setScaleControlsEnabled(false);
    }

    public void onPopupShown() {
    }

    public void onPopupHidden(int reason) {
    }

    public void refreshPopupWidth() {
        int width = this.popupControl.getWidth2();
        this.popupControl.state.width = width;
        this.popupControl.applyBounds();
        this.popupResized = true;
    }

    public void refreshPopupHeight() {
        this.popupControl.state.width = this.values[10];
        this.popupControl.applyBounds();
        this.popupControl.applyBounds();
        this.popupResized = true;
    }

    public void onScaleChanged() {
    }

    public void onLayoutChanged() {
    }

    @Override
    public JComponent getSwingComponent() {
        return this.topPanel.getSwingComponent();
    }

    @Override
    public Node getFxNode() {
        return this.topPanel.getFxNode();
    }

    @Override
    public void onLayoutChange() {
        super.onLayoutChange();
        if (this.graphHeight == 0) {
            this.graphHeight = (int) getWidthOf(this.graph);
        }
    }

    public void onGraphFocus(boolean focused) {
    }

    @Override
    public void setNumber(int field, double value) {
        this.values[field] = value;
        if (field == 10) {
            refreshPopupHeight();
        } else if (field == 11) {
            this.buttonPanel.state.height = value;
            if (this.buttonPanel.getSwingComponent() != null) {
                this.buttonPanel.getSwingComponent().setPreferredSize(new Dimension(100, (int) value));
            }
        } else if (field == 12) {
            this.buttonPanel.setNumber(6, value);
        } else if (field == 13) {
            this.buttonPanel.setNumber(5, value);
        } else if (field == 14) {
            this.buttonPanel.setNumber(1, value);
        } else if (field == 20) {
            this.buttonPanel.setNumber(0, value);
        } else if (field == 15) {
            this.buttonPanel.setNumber(2, value);
        } else if (field == 16) {
            this.buttonPanel.setNumber(3, value);
        } else if (field == 17) {
            this.buttonPanel.setNumber(4, value);
        } else if (field == 18) {
            this.buttonPanel.setNumber(7, value);
        } else if (field == 19) {
            this.buttonPanel.setNumber(8, value);
        } else if (field == 21) {
            this.popupControl.setNumber(1, value);
        } else if (field == 22) {
            this.popupControl.setNumber(2, value);
        } else if (field == 23) {
            this.buttonPanel.setNumber(11, value);
        } else if (field == 24) {
            this.graph.setNumber(3, value);
        } else if (field == 25) {
            this.graph.setNumber(4, value);
        }
    }

    @Override
    public void setString(int field, String value) {
        this.textValues[field] = value;
        if (field == 42) {
            this.popupControl.setString(0, value);
        } else if (field == 43) {
            this.popupControl.setString(1, value);
        } else if (field == 44) {
            this.popupControl.setString(2, value);
        } else if (field == 45) {
            this.buttonPanel.setString(0, value);
        } else if (field == 46) {
            this.buttonPanel.setString(1, value);
        } else if (field == 47) {
            this.buttonPanel.setString(2, value);
        } else if (field == 48) {
            this.buttonPanel.setString(3, value);
        } else if (field == 49) {
            this.buttonPanel.setString(6, value);
        } else if (field == 54) {
            this.buttonPanel.setString(9, value);
        } else if (field == 55) {
            this.buttonPanel.setString(7, value);
        } else if (field == 56) {
            this.buttonPanel.setString(8, value);
        } else if (field == 1) {
            this.graph.setString(0, value);
        } else if (field == 57) {
            this.buttonPanel.setString(10, value);
        } else if (field == 58) {
            this.buttonPanel.setString(11, value);
        } else if (field == 59) {
            this.graph.setString(13, value);
        } else if (field == 60) {
            this.graph.setString(14, value);
        }
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int index) {
        OptionMenu menu = new OptionMenu(pad, "Multiple PIDs Graph Display", index);
        menu.label = "PIDs";
        DualTablePanel.addOptions(menu);
        menu.addItem(new OptionItem(42, 10, 8, "Scale Controls All Label", 0));
        menu.addItem(new OptionItem(43, 10, 8, "Scale Controls Parameter Label", 0));
        menu.addItem(new OptionItem(44, 10, 8, "Scale Controls Reset Button Label", 0));
        menu.addSelectList(0, "Button Types", 45, DisplayItemPanel.ACTION_LABELS);
        menu.addItem(new OptionItem(57, 10, 0, "Custom Button Icons", 7));
        menu.addItem(new OptionItem(58, 10, 0, "Custom Button Returns", 6));
        menu.addItem(new OptionItem(10, 9, 0, "Show Popup Controls Button Width", 1));
        menu.addItem(new OptionItem(21, 9, 0, "Popup Buttons Width", 1));
        menu.addItem(new OptionItem(22, 9, 0, "Popup Buttons Height", 1));
        menu.addItem(new OptionItem(11, 9, 0, "Top Control Bar Height", 1));
        menu.addItem(new OptionItem(12, 9, 0, "Button Bar Button Width", 1));
        menu.addItem(new OptionItem(13, 9, 0, "Button Bar Button Height", 1));
        menu.addItem(new OptionItem(18, 9, 0, "Button Bar Button Inset Top", 1));
        menu.addItem(new OptionItem(19, 9, 0, "Button Bar Button Inset Left", 1));
        menu.addItem(new OptionItem(1, 10, 8, "Legend Headers", 5));
        menu.addItem(new OptionItem(59, 10, 8, "No PIDs Locked Label", 0));
        menu.addSortKey(8, 60, "No PIDs Locked Font");
        menu.addItem(new OptionItem(24, 9, 0, "Y Axis Width in Pixels per each PID", 1));
        menu.addItem(new OptionItem(25, 9, 0, "Maximum number of graphs to display (unlimited if 0)", 1));
        return menu;
    }
}
