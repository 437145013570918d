/*
 * Shows its children in a scrollable grid of equal cells. The slots hold margins, gaps and cell
 * size. relayoutCells works out how many columns fit the scroll pane's width, places each child in
 * the next cell, and sizes the inner pane so that the scroll bars cover every row. It runs after
 * addChild and removeChild, on every width change through GridWidthListener, and on number edits
 * in design mode. onLoad creates the scroll pane, so it must run before anything that lays out or
 * returns the node.
 */
package com.Dalrarel.layout;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.chart.ColorUtil;
import com.Dalrarel.core.ScratchPad;

import java.awt.Dimension;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.layout.Pane;

public class GridPanel extends LayoutComponent {
    public static final int SLOT_ROW_DEFAULT = 1;
    protected static final String[] FLAG_NAMES = {"Transparent"};
    public static final int SLOT_GENERAL = 0;
    public static final int SLOT_TOP = 1;
    public static final int SLOT_BOTTOM = 2;
    public static final int SLOT_LEFT = 3;
    public static final int SLOT_RIGHT = 4;
    public static final int SLOT_H_SPACE = 5;
    public static final int SLOT_V_SPACE = 6;
    public static final int SLOT_GRID_X = 7;
    public static final int SLOT_GRID_Y = 8;
    /**
     * Defaults: no margins or gaps, and 100 by 100 cells.
     */
    public static final double[] DEFAULT_VALUES = {0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 100.0d, 100.0d};

    /**
     * Holds the children's nodes and is the scroll pane's content.
     */
    private Pane gridPane = new Pane();

    private ScrollPane scrollPane;

    public GridPanel() {
    }
    
    public GridPanel(ComponentDescriptor descriptor, ScratchPad scratchPad) {
        super(descriptor, scratchPad);
        this.defaultValues = DEFAULT_VALUES;
        descriptor.page = 3;
    }
    
    @Override
    public void setNumber(int slot, double value) {
        this.values[slot] = value;
        // Only slots 1 to 8 trigger a relayout, and only in design mode; any other change is just
        // stored.
        if (slot != 0 && slot >= SLOT_ROW_DEFAULT && slot <= SLOT_GRID_Y && componentFactory.designMode) {
            relayoutCells();
        }
    }

    @Override
    protected void onLoad() {
        this.scrollPane = new ScrollPane();
        this.scrollPane.setContent(this.gridPane);
        this.scrollPane.setVbarPolicy(ScrollBarPolicy.AS_NEEDED);
        this.scrollPane.setHbarPolicy(ScrollBarPolicy.AS_NEEDED);
        reserveLayout();
        if (componentFactory.designMode) {
            addFxListeners(this.scrollPane);
            addFxListeners(null);
        }
        // Rewrites slot 0 with its own value; slot 0 never triggers relayoutCells.
        setNumber(0, this.values[0]);
        // Reflows the cells whenever the scroll pane's width changes.
        this.scrollPane.widthProperty().addListener(new GridWidthListener(this));
    }

    @Override
    public void onReset3() {
        reserveLayout();
    }

    private void reserveLayout() {
    }

    @Override
    public OptionMenu buildProperties(ScratchPad scratchPad, int level) {
        // Slots 1 to 8 can be edited in the range 0 to 10000; slot 0 is not offered.
        OptionMenu optionMenu = new OptionMenu(scratchPad, "JSFXGrid", level);
        optionMenu.label = "Component Holders";
        optionMenu.addRange(2, SLOT_TOP, "Top", 0.0d, 10000.0d);
        optionMenu.addRange(2, SLOT_BOTTOM, "Bottom", 0.0d, 10000.0d);
        optionMenu.addRange(2, SLOT_LEFT, "Left", 0.0d, 10000.0d);
        optionMenu.addRange(2, SLOT_RIGHT, "Right", 0.0d, 10000.0d);
        optionMenu.addRange(2, SLOT_H_SPACE, "Horizontal Space", 0.0d, 10000.0d);
        optionMenu.addRange(2, SLOT_V_SPACE, "Vertical Space", 0.0d, 10000.0d);
        optionMenu.addRange(2, SLOT_GRID_X, "Grid X Size", 0.0d, 10000.0d);
        optionMenu.addRange(2, SLOT_GRID_Y, "Grid Y Size", 0.0d, 10000.0d);
        return optionMenu;
    }
    
    @Override
    public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad scratchPad) {
        return new GridPanel(descriptor, scratchPad);
    }
    
    @Override
    public Node getFxNode() {
        // Stays null until onLoad has run.
        return this.scrollPane;
    }

    // Cells run left to right and wrap to a new row once a row is full.
    final void relayoutCells() {
        // Returns early, leaving every child where it was, when there are no children, the pane
        // has no width yet, or the cell width is 0.
        if (this.children == null || this.children.size() == 0) {
            return;
        }
        int windowWidth = (int) this.scrollPane.getWidth();
        if (windowWidth == 0 || this.values[SLOT_GRID_X] == 0.0d) {
            return;
        }
        // One gap is added back because the last cell needs none. Example: width 500, left and
        // right 10, gap 5, cell 100 gives 485 / 105 = 4.6, so 4 columns (4*100 + 3*5 = 415 fits in
        // 480).
        double fitHorizontal = ((((double) windowWidth) - this.values[SLOT_LEFT]) - this.values[SLOT_RIGHT]) + this.values[SLOT_H_SPACE];
        int division = (int) (fitHorizontal / (this.values[SLOT_GRID_X] + this.values[SLOT_H_SPACE]));
        // At least one column is kept, even when a single cell is wider than the pane.
        if (division < SLOT_ROW_DEFAULT) {
            division = SLOT_ROW_DEFAULT;
        }
        int rowCount = 0;
        int columnCount = 0;
        if (this.children != null) {
            int i = 0;
            while (true) {
                if (i >= this.children.size()) {
                    break;
                }
                LayoutComponent layoutComponent = this.children.get(i);
                // Example: with left and top 10, cells 100 and gaps 5, column 2 of row 1 lands at
                // x = 10 + 105*2 = 220 and y = 10 + 105 = 115.
                layoutComponent.state.x = this.values[SLOT_LEFT] + ((this.values[SLOT_GRID_X] + this.values[SLOT_H_SPACE]) * ((double) columnCount));
                layoutComponent.state.y = this.values[SLOT_TOP] + ((this.values[SLOT_GRID_Y] + this.values[SLOT_V_SPACE]) * ((double) rowCount));
                layoutComponent.state.width = this.values[SLOT_GRID_X];
                layoutComponent.state.height = this.values[SLOT_GRID_Y];
                columnCount++;
                layoutComponent.getFxNode().resizeRelocate(layoutComponent.state.x, layoutComponent.state.y, layoutComponent.state.width, layoutComponent.state.height);
                ColorUtil.setPrefSize3(layoutComponent.getFxNode(), layoutComponent.state.width, layoutComponent.state.height);
                if (columnCount >= division) {
                    columnCount = 0;
                    rowCount++;
                }
                i++;
            }
        }
        // rowCount counts completed wraps, so one is added for the row in progress.
        int rowCount2 = rowCount + 1;
        // The width uses the full column count even when the children fill fewer cells: 10 + 4*100
        // + 3*5 + 10 = 435 in the example above.
        int width = (int) (this.values[SLOT_LEFT] + (division * this.values[SLOT_GRID_X]) + ((division - 1) * this.values[SLOT_H_SPACE]) + this.values[SLOT_RIGHT]);
        int height = (int) (this.values[SLOT_TOP] + (((double) rowCount2) * this.values[SLOT_GRID_Y]) + ((rowCount2 - 1) * this.values[SLOT_V_SPACE]) + this.values[SLOT_BOTTOM]);
        Dimension dimension = new Dimension(width, height);
        // The inner pane is forced to this size so that the scroll pane's as-needed bars appear
        // once it exceeds the viewport.
        this.gridPane.resize(dimension.width, dimension.height);
        this.gridPane.setPrefSize(dimension.width, dimension.height);
        this.gridPane.setMinSize(dimension.width, dimension.height);
    }

    @Override
    public void addChild(LayoutComponent child) {
        super.addChild(child);
        // The child's node must be non-null here; it is added to gridPane and the grid is then
        // laid out again.
        this.gridPane.getChildren().add(child.getFxNode());
        relayoutCells();
    }

    @Override
    public void clearChildren() {
        // Each child gets onActivate before its node is dropped from gridPane and the list is
        // cleared.
        for (int i = 0; this.children != null && i < this.children.size(); i++) {
            this.children.get(i).onActivate();
        }
        this.gridPane.getChildren().clear();
        super.clearChildren();
    }

    @Override
    public LayoutComponent removeChild(LayoutComponent removedChild) {
        // A child without a node is left untouched and null is returned; otherwise the child is
        // removed from the list and the pane, the grid is reflowed, and this panel is returned.
        if (removedChild.getFxNode() == null) {
            return null;
        }
        super.removeChild(removedChild);
        this.gridPane.getChildren().remove(removedChild.getFxNode());
        relayoutCells();
        return this;
    }

    @Override
    public int getSelectableCount() {
        return 1;
    }

}
