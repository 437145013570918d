/*
 * onLoad builds an outer panel, then one inner grid panel per entry of idSetsPerPanel, sized from
 * its id set and column count. Each grid gets one button per id, and that id picks both the
 * button's icon file and its number. Every button forwards its events through its own
 * ButtonEventRelay to this panel's eventHandler. onDetach hands the chosen grid to the outer
 * panel, and getSwingComponent returns the outer panel's component.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

import javax.swing.JComponent;

/**
 * Builds two grids of direction buttons and shows one of them depending on
 * whether globalSettings.replayMode is off.
 */
public class DirectionControlPanel extends LayoutComponent {
    private static final int FIRST_MODE = 0;

    private static final int SECOND_MODE = 1;

    private static final int THIRD_MODE = 2;

    /**
     * Reused for each grid: the second grid overwrites the slots the first one filled, so after
     * onLoad this array holds only the last grid's buttons. Its size of 17 matches the icon count.
     */
    private LayoutComponent[] buttons = new LayoutComponent[17];

    /**
     * Indexed by direction id 0 to 16. The same id also gives the button number 740 plus id.
     */
    private String[] buttonIconFiles = new String[] { "btnIconDirectionControl_Up.gif", "btnIconDirectionControl_Down.gif", "btnIconDirectionControl_Left.gif", "btnIconDirectionControl_Right.gif", "btnIconDirectionControl_LeftUp.gif", "btnIconDirectionControl_RigthUp.gif", "btnIconDirectionControl_LeftDown.gif", "btnIconDirectionControl_RightDown.gif", "btnIconDirectionControl_YPlus.gif", "btnIconDirectionControl_YMinus.gif", "btnIconDirectionControl_XPlus.gif", "btnIconDirectionControl_XMinus.gif", "btnIconDirectionControl_Reset.gif", "btnIconDirectionControl_AutoRange.gif", "btnIconDirectionControl_XRPlus.gif", "btnIconDirectionControl_XRMinus.gif", "btnIconDirectionControl_AutoScale.gif" };

    private static final int[] directionIdsSet1 = new int[] { 0, 1, 2, 3, 8, 9, 10, 11, 12, 13, 16 };

    private static final int[] directionIdsSet2 = new int[] { 0, 1, 8, 9, 14, 15, 12, 16 };

    /**
     * Index 0 pairs set 2 with 1 column, and index 1 pairs set 1 with 2 columns, following the
     * order of columnCounts.
     */
    private int[][] idSetsPerPanel = new int[][] { directionIdsSet2, directionIdsSet1 };

    private int[] columnCounts = new int[] { 1, 2 };

    private LayoutComponent outerPanel;

    private LayoutComponent[] innerPanels = new LayoutComponent[2];

    public DirectionControlPanel() {}

    public DirectionControlPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
    }

    @Override
    protected void onLoad() {
        this.outerPanel = this.layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 47), this.scratchPad);
        this.outerPanel.attachTo(this);
        for (int j = 0; j < 2; j++) {
            this.innerPanels[j] = this.layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
            // Rows are id count divided by columns in integer division: 8/1 gives 8 for grid 0,
            // and 11/2 gives 5 for grid 1.
            this.innerPanels[j].state.rows = this.idSetsPerPanel[j].length / this.columnCounts[j];
            this.innerPanels[j].state.name = "DIR_CONTROL_PANELS_" + j;
            this.innerPanels[j].state.columns = this.columnCounts[j];
            this.innerPanels[j].state.layoutType = 2;
            this.innerPanels[j].attachTo(this.outerPanel);
            for (int i = 0; i < this.idSetsPerPanel[j].length; i++) {
                this.buttons[i] = this.layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 15), this.scratchPad);
                // Buttons fill row by row at 1-based positions. In the two-column grid, button 3
                // lands at row 2, column 2.
                this.buttons[i].state.row = i / this.columnCounts[j] + 1;
                this.buttons[i].state.column = i % this.columnCounts[j] + 1;
                this.buttons[i].state.alignment = 2;
                this.buttons[i].attachTo(this.innerPanels[j]);
                this.buttons[i].setString(2, this.buttonIconFiles[this.idSetsPerPanel[j][i]]);
                // For example, id 12 gives the number 752 in either grid.
                this.buttons[i].setNumber(0, (740 + this.idSetsPerPanel[j][i]));
                this.buttons[i].eventHandler = new ButtonEventRelay(this);
            }
        }
    }

    @Override
    public void onDetach() {
        // Grid 0 (eight buttons, one column) is used when replay mode is off. Grid 1 (eleven
        // buttons, two columns) is used when it is on.
        if (!globalSettings.replayMode) {
            this.outerPanel.onChildAdded(this.innerPanels[0]);
        } else {
            this.outerPanel.onChildAdded(this.innerPanels[1]);
        }
    }

    @Override
    public JComponent getSwingComponent() {
        return this.outerPanel.getSwingComponent();
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new DirectionControlPanel(desc, pad);
    }
}
