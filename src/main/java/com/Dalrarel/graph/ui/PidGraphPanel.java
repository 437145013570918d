package com.Dalrarel.graph.ui;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.graph.display.SpWatchDataStore;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ChartListener;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.app.component.control.ListContainer;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.display.PidPanel;

import java.util.ArrayList;
import java.util.Collections;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;

public class PidGraphPanel extends LayoutComponent implements ListContainer {
    private LayoutComponent graphRoot;
    private ArrayList<ConversionItem> allItems;
    private ArrayList<LayoutComponent> graphPanels;  // ChartListener instances
    private ArrayList<LayoutComponent> pidViews;
    public int maxActive = 6;
    public int activeCount = 0;
    private int sortMode = -1;
    private boolean populated = false;
    private boolean building = false;
    private boolean activeOnly = false;
    private boolean forceRebuild = false;
    private boolean pendingUpdate = false;
    private int maxChildHeight = 0;
    private ModuleRegistry dataSource = null;

    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_TAG = 0;
    public static final int SORT_BY_ORDER = 1;
    public static final int SORT_BY_UNIT = 2;
    public static final int SORT_NONE = 3;

    public static final double[] DEFAULT_WIDTHS = {225.0, 200.0, 30.0, 75.0};
    public static final int COL_TAG = 0;
    public static final int COL_NAME = 1;
    public static final int COL_NOTE = 2;
    public static final int COL_ACTION = 3;
    public static final int COL_FILTER = 4;
    public static final int[] COL_EDITABLE = { 1, 1, 0, 0, 0 };

    public static final String[] COL_DEFAULT_TEXT = {  null, null, "Not Specified", "Not Specified", null };

    public static final int SELECT_NONE = 0;
    public static final int SELECT_ALL = 1;

    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int STATE_PENDING = 2;
    public static final int STATE_ERROR = 3;

    public PidGraphPanel() {
        this.allItems = new ArrayList();
        this.graphPanels = new ArrayList();
        this.pidViews = new ArrayList();
    }

    public PidGraphPanel(ComponentDescriptor descriptor, ScratchPad scratchPad) {
        super(descriptor, scratchPad);

        this.allItems = new ArrayList<>();
        this.graphPanels = new ArrayList<>();
        this.pidViews = new ArrayList<>();

        defaultValues = DEFAULT_WIDTHS;
        defaultTextValues = COL_DEFAULT_TEXT;
        intValues = COL_EDITABLE;
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad scratchPad) {
        return new PidGraphPanel(descriptor, scratchPad);
    }

    @Override
    protected void onLoad() {
        state.id = 97;
        graphRoot = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 51), scratchPad);
        graphRoot.state.flags = 1;
        graphRoot.attachTo(this);
        graphRoot.setNumber(0, 1.0);
        graphRoot.setNumber(1, getNumber(1));

        if (ComponentFactory.touchMode) {
            graphRoot.eventHandler = new EventForwarder(this);
        }
    }

    @Override
    public void setString(int key, String newText) {
        textValues[key] = newText;
        int cellIndex;
        if (key == 0) {
            for (cellIndex = 0; cellIndex < this.pidViews.size(); cellIndex++) {
                this.pidViews.get(cellIndex).setString(3, newText);
            }
        } else if (key == 1) {
            for (cellIndex = 0; cellIndex < this.pidViews.size(); cellIndex++) {
                this.pidViews.get(cellIndex).setString(4, newText);
            }
        }

    }

    @Override
    public void setNumber(int key, double value) {
        values[key] = value;
        if (key == 1) {
            graphRoot.setNumber(1, value);
        }

    }

    protected ArrayList<ConversionItem> getFilteredItems() {
        ArrayList<ConversionItem> result = new ArrayList();

        if (dataSource == null) {
            return result;
        }

        String[] filterTags = null;
        if (textValues[4] != null) {
            filterTags = textValues[4].split("\u0001");
        }

        if (filterTags != null && filterTags.length > 0) {
            for (int i = 0; i < filterTags.length; i++) {
                ConversionItem item = dataSource.lookupModule(filterTags[i], null);
                if (item != null && (item.flags & 2) == 0) {
                    result.add(item);
                }
            }
        } else {
            for (int i = 0; dataSource.getDataList() != null && i < dataSource.getDataList().objects.size(); i++) {
                ConversionItem item = dataSource.getDataList().objects.get(i);
                if ((item.flags & 2) > 0) {
                    continue;
                }
                result.add(item);
            }
        }

        if (sortMode == SORT_NONE) {
            return result;
        }

        ArrayList sorted = new ArrayList();
        sorted.clear();

        for (int i = 0; i < result.size(); i++) {
            ConversionItem item = result.get(i);
            String itemKey = "";
            String compareKey;
            if (sortMode == SORT_BY_TAG) {
                itemKey = item.shortName;
            } else if (sortMode == SORT_BY_ORDER) {
                itemKey = item.pidName;
            } else if (sortMode == SORT_BY_UNIT) {
                itemKey = item.getReadText();
            }

            boolean inserted = false;
            for (int j = 0; j < sorted.size(); j++) {
                ConversionItem existing = (ConversionItem)sorted.get(j);
                compareKey = "";
                if (sortMode == SORT_BY_TAG) {
                    compareKey = existing.shortName;
                } else if (sortMode == SORT_BY_ORDER) {
                    compareKey = existing.pidName;
                } else if (sortMode == SORT_BY_UNIT) {
                    compareKey = existing.getReadText();
                }

                if (itemKey.compareToIgnoreCase(compareKey) <= 0) {
                    sorted.add(j, item);
                    inserted = true;
                    break;
                }
            }

            if (!inserted) {
                sorted.add(item);
            }
        }

        return sorted;
    }

    boolean needsRebuild() {
        if (!populated)
            return true;
        if (forceRebuild) {
            return true;
        }
        if (GlobalSettings.dirty) {
            GlobalSettings.dirty = false;
            return true;
        }
        if (pendingUpdate) {
            pendingUpdate = false;
            return true;
        }

        SpWatchDataStore activeSet = null;
        int i;
        if (layoutInfo2 != null) {
            activeSet = (SpWatchDataStore)layoutInfo2.store.getState(4);
        }

        ArrayList<ConversionItem> current = getFilteredItems();

        for (i = 0; i < current.size(); i++) {
            boolean isActive = current.get(i).selected;
            if (activeSet != null) {
                isActive |= activeSet.findEntry(0, current.get(i).pidName, current.get(i).shortName, current.get(i).getReadUnit()) != null;
            }

            if (activeOnly && !isActive) {
                current.remove(i);
                i--;
            }
        }

        if (current.size() != allItems.size())
            return true;
        for (i = 0; i < current.size(); i++) {
            if (current.get(i).pidName.compareTo(allItems.get(i).pidName) != 0) {
                return true;
            }
        }
        return false;
    }

    private void collectShownItems() {
        SpWatchDataStore activeSet = (SpWatchDataStore)layoutInfo2.store.getState(4);
        ArrayList<ConversionItem> current = getFilteredItems();
        allItems.clear();

        if (current.size() == 0) return;

        for (int i = 0; i < current.size(); i++) {
            if (!ComponentFactory.touchMode && i == 0) {
                current.get(i).selected = true;
            }
            boolean isActive = current.get(i).selected;
            if (activeSet != null) {
                isActive |= activeSet.findEntry(0, current.get(i).pidName, current.get(i).shortName, current.get(i).getReadUnit()) != null;
            }

            if (activeOnly && isActive) {
                allItems.add(current.get(i));
            } else if (!activeOnly) {
                allItems.add(current.get(i));
            }
        }
    }

    @Override
    public int getKind() {
        if (getWidthOf(graphRoot) == 0.0 || getHeightOf(graphRoot) == 0.0) {
            return 1;
        }

        if (dataSource == null) {
            return 1;
        }

        if (needsRebuild()) {
            maxChildHeight = 0;
            populated = true;
            collectShownItems();
            rebuildGraphs();
            activeCount = 0;
            return 0;
        }

        boolean foundMax = false;
        for (int i = 0; i < graphPanels.size(); i++) {
            if (graphPanels.get(i) != null) {
                int h = ((ChartListener)graphPanels.get(i)).measureLabelWidth();
                if (h > maxChildHeight) {
                    foundMax = true;
                    maxChildHeight = h;
                }
            }
        }

        if (foundMax) {
            for (int i = 0; i < graphPanels.size(); i++) {
                if (graphPanels.get(i) != null) {
                    ((ChartListener)graphPanels.get(i)).setLabelWidth(maxChildHeight);
                }
            }
        }

        return 1;
    }

    @Override
    public void onRebuild() {
        if (getWidthOf(graphRoot) == 0.0 ||
                getHeightOf(graphRoot) == 0.0) return;

        if (dataSource == null) return;

        maxChildHeight = 0;
        if (needsRebuild()) {
            collectShownItems();
            rebuildGraphs();
            activeCount = 0;
        }

        boolean foundMax = false;
        for (int i = 0; i < graphPanels.size(); i++) {
            if (graphPanels.get(i) != null) {
                int h = ((ChartListener)graphPanels.get(i)).measureLabelWidth();
                if (h > maxChildHeight) {
                    foundMax = true;
                    maxChildHeight = h;
                }
            }
        }

        if (foundMax) {
            for (int i = 0; i < graphPanels.size(); i++) {
                if (graphPanels.get(i) != null) {
                    ((ChartListener)graphPanels.get(i)).setLabelWidth(maxChildHeight);
                }
            }
        }
    }

    @Override
    public void setLocked(boolean arg) {
        if (getWidthOf(graphRoot) == 0.0 ||
                getHeightOf(graphRoot) == 0.0)
            return;
        if (dataSource == null)
            return;

        activeOnly = arg;
        maxChildHeight = 0;
        collectShownItems();
        rebuildGraphs();
        activeCount = 0;
    }

    @Override
    public void onLayoutChange() {
        if (layoutInfo2 == null || layoutInfo2.store == null)
            return;
        dataSource = (ModuleRegistry)layoutInfo2.store.getState(1);
        populated = false;
    }

    @Override
    public void resizeRows(int row) {

    }

    @Override
    public void selectRow(int row) {

    }

    @Override
    public void moveRowUp() {
        int idx = ((ComponentGroup)graphRoot).getSelectedRow();
        if (idx < 1 || idx >= ((ComponentGroup)graphRoot).getRowCount()) return;
        ((ComponentGroup)graphRoot).swapRows(idx, idx - 1);
        Collections.swap(graphPanels, idx, idx - 1);
        ((ComponentGroup)graphRoot).selectRow(idx - 1);
    }

    @Override
    public void moveRowDown() {
        int idx = ((ComponentGroup)graphRoot).getSelectedRow();
        if (idx < 0 || idx >= ((ComponentGroup)graphRoot).getRowCount() - 1) return;
        ((ComponentGroup)graphRoot).swapRows(idx, idx + 1);
        Collections.swap(graphPanels, idx, idx + 1);
        ((ComponentGroup)graphRoot).selectRow(idx + 1);
    }

    public void onSizeChanged(double newWidth, double newHeight) {
    }

    public void onDataChanged() {
    }

    @Override
    public void setScaleVisible(int mode, boolean checked) {
        int idx;
        if (mode == 0) {
            for (idx = 0; idx < this.graphPanels.size(); idx++) {
                if (this.graphPanels.get(idx) != null) {
                    ((ChartListener)graphPanels.get(idx)).zoomX(checked);
                }
            }
        } else {
            idx = ((ComponentGroup)graphRoot).getSelectedRow();
            if (idx < 0) return;
            if (idx >= this.graphPanels.size()) return;
            ((ChartListener)graphPanels.get(idx)).panY(checked);
        }

    }

    @Override
    public void refresh() {
        for (int i = 0; i < graphPanels.size(); i++) {
            if (graphPanels.get(i) != null) {
                ((ChartListener)graphPanels.get(i)).toggleGrid();
            }
        }
    }

    @Override
    public void setLockVisible(boolean active) {
        int idx = ((ComponentGroup)graphRoot).getSelectedRow();
        if (idx < 0) return;
        if (idx >= graphPanels.size()) return;
        ((ChartListener)graphPanels.get(idx)).panX(active);

    }

    @Override
    public void reset() {
        for (int i = 0; i < graphPanels.size(); i++) {
            if (graphPanels.get(i) != null) {
                ((ChartListener)graphPanels.get(i)).autoScale();
            }
        }

    }

    @Override
    public void onPreLayout() {
    }

    public int countSelectedItems() {
        int count = 0;
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).selected) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void toggleSelected() {
        int idx = ((ComponentGroup)graphRoot).getSelectedRow();
        if (idx < 0 || idx >= graphPanels.size()) {
            return;
        }
        // allItems keeps the built order (needsRebuild compares it); a moved row's item is its graph's.
        ConversionItem item = graphPanels.get(idx).pidObject;

        boolean isActive = false;
        if (layoutInfo2 != null) {
            SpWatchDataStore activeSet = (SpWatchDataStore)layoutInfo2.store.getState(4);
            if (activeSet != null) {
                isActive = activeSet.findEntry(0, item.pidName, item.shortName, item.getReadUnit()) != null;
            }
        }

        if (!isActive) {
            if (!item.selected) {
                if (countSelectedItems() >= 6) {
                    return;
                }
            }

            item.selected = !item.selected;
            state.structure.setPanelMode(2);
        }
    }

    private void rebuildGraphs() {
        if (building) return;

        building = true;
        graphPanels.clear();
        graphRoot.clearChildren();

        SpWatchDataStore activeSet = null;
        if (layoutInfo2 != null) {
            activeSet = (SpWatchDataStore)layoutInfo2.store.getState(4);
        }

        for (int i = 0; i < allItems.size(); i++) {
            ConversionItem item = allItems.get(i);
            LayoutComponent container = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
            container.state.setFlags(1);
            container.state.name = (state.name + "_GraphPanel");
            container.attachTo((LayoutComponent)null);
            container.updateStyleFor((LayoutComponent)null);
            setPrefSize2(container, 0.0, this.values[1]);

            PidPanel pidView = new PidPanel(new ComponentDescriptor(0), scratchPad, item);
            pidView.state.layoutType = 3;
            pidView.state.setHeight(this.values[0]);
            pidView.state.name = (state.name + "_PIDDisplayView");
            pidView.attachTo(container);
            pidView.updateStyleFor((LayoutComponent)null);

            pidView.setString(3, textValues[0]);
            pidView.setString(4, textValues[1]);
            pidView.setString(0, textValues[2]);
            pidView.setString(1, textValues[3]);

            pidView.clickListener = this;
            pidView.cachedData = this;
            pidView.setIndex(i);

            boolean locked = item.selected;
            if (locked) {
                activeCount++;
            }

            if (activeCount > maxActive) {
                locked = false;
            }

            if (activeSet != null) {
                locked |= activeSet.findEntry(0, item.pidName, item.shortName, item.getReadUnit()) != null;
            }

            pidView.setLocked(locked);
            pidViews.add(pidView);

            boolean isAnalog = true;
            if (item.readSpec.dataType == 5 && item.readSpec.valueTable != null &&
                    item.readSpec.valueTable.entries.size() > 6) {
                isAnalog = false;
            }

            LayoutComponent graphView = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 96), scratchPad);
            ((ChartListener)graphView).setSource(item);

            if (item.nonGraphable > 0 || !isAnalog) {
                graphView.state.flags = 1;
            }

            graphView.state.layoutType = 0;
            graphView.state.name = (state.name + "_GraphDisplay");
            graphView.attachTo(container);
            graphView.updateStyleFor((LayoutComponent)null);
            graphView.setNumber(1, values[3]);

            locked = item.selected;
            if (activeSet != null) {
                locked |= activeSet.findEntry(0, item.pidName, item.shortName, item.getReadUnit()) != null;
            }
            graphView.dirty = locked;
            graphView.cachedData = this;
            ((ChartListener)graphView).setPanelIndex(i);

            graphPanels.add(graphView);
            graphRoot.addChild(container);
        }
        building = false;
    }

    @Override
    public void setPaused(boolean flag) {
        int idx;
        if (flag == false) {
            for (idx = 0; idx < this.graphPanels.size(); idx++) {
                if (this.graphPanels.get(idx) != null) {
                    ((ChartListener)graphPanels.get(idx)).updateSymbols();
                }
            }
        } else {
            idx = ((ComponentGroup)graphRoot).getSelectedRow();
            if (idx < 0) return;
            if (idx >= graphPanels.size()) return;
            ((ChartListener)graphPanels.get(idx)).updateSymbols();
        }

    }

    @Override
    public void onActivate() {
        dataSource = null;

        super.onActivate();
    }

    @Override
    public Node getFxNode() {
        return graphRoot.getFxNode();
    }

    @Override
    public void setSortMode(int newSort) {
        if (sortMode != newSort) {
            sortMode = newSort;
            forceRebuild = true;
        }

        onRebuild();
        forceRebuild = false;
    }

    @Override
    public void markStale() {
        pendingUpdate = true;
    }

    @Override
    public boolean isItemVisible(int idx) {
        for (Node node : graphRoot.getFxNode().lookupAll(".scroll-bar")) {
            if (node instanceof ScrollBar) {
                ScrollBar scrollBar = (ScrollBar)node;
                if (scrollBar.getOrientation().equals(Orientation.VERTICAL)) {
                    double visibleHeight = getHeightOf(graphRoot);
                    double totalHeight = values[1] * allItems.size();

                    if (idx < 0 || idx >= graphPanels.size() || visibleHeight == 0.0) {
                        return false;
                    }

                    if (totalHeight <= visibleHeight) {
                        return true;
                    }

                    double scrollOffset = (totalHeight - visibleHeight) * scrollBar.getValue();
                    double rowTop = idx * values[1];

                    if (rowTop >= scrollOffset && rowTop <= scrollOffset + visibleHeight) {
                        return true;
                    }

                    rowTop = (idx + 1) * values[1];
                    if (rowTop >= scrollOffset && rowTop <= scrollOffset + visibleHeight) {
                        return true;
                    }

                    return false;
                }
            }
        }
        return true;
    }

    // Handles events forwarded from the graph root
    void onEvent(ComponentEvent2 event) {
        if (event.type == 0x10) {
            toggleSelected();
        }
    }
}
