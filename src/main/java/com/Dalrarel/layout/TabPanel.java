/*
 * Shows child components as tabs of a JavaFX TabPane. Each added child gets a non-closable Tab
 * whose user data is that child. The tab is kept in two places: the full tabs list, in add order,
 * and the pane's visible tab list. setTargetEnabled can drop a tab from the pane only, so the pane
 * holds an ordered subset of tabs. A change of the selected index goes through SelectionListener,
 * which posts a RefreshTask to the FX thread. That task calls onTabChanged, which updates
 * selectedPanel, fires changeEvent to the event handler and records a key press in the page
 * history.
 */
package com.Dalrarel.layout;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ParameterHost;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class TabPanel extends LayoutComponent implements ParameterHost {

    public static final int DEFAULT_INDEX = 0;
    public static final String[] DEFAULT_NAMES = {"Not Specified"};
    public static final int[] DEFAULT_INDEXES = {DEFAULT_INDEX};

    public static final int OFF = 0;
    public static final int ON = 1;
    public static final double[] DEFAULT_RANGES = {0, 0};

    /**
     * Set to the first child added, and again by onChildAdded and onTabChanged; removeChild and
     * clearChildren set it back to null. getSource returns it.
     */
    public LayoutComponent selectedPanel = null;

    TabPane tabPane = new TabPane();
    /**
     * Every tab added and not yet removed, hidden ones included. Positions in this list are what
     * changeEvent reports, and they are the order used when a hidden tab is shown again.
     */
    private ArrayList<Tab> tabs = new ArrayList();
    SingleSelectionModel<Tab> selectionModel = tabPane.getSelectionModel();

    public TabPanel() {
    }

    public TabPanel(ComponentDescriptor lc, ScratchPad dc) {
        super(lc, dc);
        defaultValues = DEFAULT_RANGES;
        defaultTextValues = DEFAULT_NAMES;
        intValues = DEFAULT_INDEXES;
    }

    /**
     * A single event object reused for every tab change, so its value keeps the last reported
     * index between calls.
     */
    private ComponentEvent2 changeEvent = new ComponentEvent2(11);

    @Override
    public LayoutComponent getSource() {
        return selectedPanel;
    }

    @Override
    protected void onLoad() {
        ((SingleSelectionModel) tabPane.selectionModelProperty().getValue()).selectedIndexProperty().addListener(new SelectionListener(this));
        tabPane.setFocusTraversable(false);
        // JavaFX listeners are attached only when the factory is not headless.
        if (!ComponentFactory.headless) {
            addFxListeners(null);
        }

    }

    @Override
    public void onLayoutChange() {
        // When number 1 is positive, each layout change selects tab 0, but only if at least one
        // tab exists.
        if (this.getNumber(1) > 0) {
            if (tabCount() > 0) {
                selectionModel.select(0);
            }
        }
    }

    @Override
    public void setString(int index, String value) {
        textValues[index] = value;
    }

    @Override
    public void setNumber(int index, double value) {
        values[index] = value;
        // Number 0 is mirrored into the ON bit of mode. For example 2.5 sets the bit, while 0 or
        // -1 clears it; the other mode bits are left alone.
        if (index == 0) {
            if (value > 0) {
                mode |= ON;
            } else {
                mode &= ~ON;
            }
        }

    }

    public int tabCount() {
        return tabs.size();
    }

    @Override
    public Node getFxNode() {
        return tabPane;
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor lc, ScratchPad s) {
        return new TabPanel(lc, s);
    }

    @Override
    public LayoutComponent getTarget() {
        Tab t = selectionModel.getSelectedItem();
        // No tab is selected, for example an empty pane, so there is no target.
        if (t == null) {
            return null;
        }
        return (LayoutComponent) t.getUserData();
    }

    final void onTabChanged() {
        Tab t = selectionModel.getSelectedItem();
        // Skipped while the pane has zero width, as before its first layout. The history key below
        // is still recorded in that case, carrying changeEvent's previous value.
        if (t != null && tabPane.getWidth() > 0) {
            selectedPanel = (t == null ? null : (LayoutComponent) t.getUserData());
            // This is the index in tabs, not in the pane, so hidden tabs still count. With tabs A,
            // B, C and B hidden, selecting C reports 2.
            changeEvent.value = tabs.indexOf(t);
            if (eventHandler != null) {
                eventHandler.onEvent(changeEvent);
            }
        }
        // tell the page which tab is now selected
        if (t != null & state.structure != null) {
           // Key type 8 records the selected index as an int, taken from changeEvent.
           state.structure.history.addKey(8, new KeyPress(state, (int) changeEvent.value));
        }
    }

    @Override
    public void onStyleChanged(Catalog c1) {
        // Goes through every tab, hidden ones too. It reloads each child's name from config and
        // shows its caption as is, with no fallback to the name as addChild has.
        for (int i = 0; i < tabs.size(); i++) {
            Tab t = tabs.get(i);
            LayoutComponent fx = (LayoutComponent) t.getUserData();
            fx.loadNameFromConfig();
            t.setText(fx.state.caption);
        }
    }

    @Override
    public void onChildAdded(LayoutComponent c) {
        if (c == null || c.getFxNode() == null) {
            return;
        }
        int pos = indexInTabPane(c);
        // The child is not visible in the pane, either hidden or never added, so nothing is
        // selected.
        if (pos < 0) {
            return;
        }
        selectedPanel = c;
        tabPane.getSelectionModel().select(tabPane.getTabs().get(pos));


    }

    @Override
    public void addChild(LayoutComponent c) {
        // A child without an FX node gets no tab and is not passed to super.addChild either.
        if (c.getFxNode() == null) {
            return;
        }
        if (selectedPanel == null) {
            selectedPanel = c;
        }
        Tab t = new Tab();
        t.setUserData(c);
        t.setClosable(false);
        // A null or empty caption falls back to the component's name for the tab text.
        if (c.state.caption == null || c.state.caption.length() == 0) {
            t.setText(c.state.name);
        } else {
            t.setText(c.state.caption);
        }
        Node tabNode = c.getFxNode();
        t.setContent(tabNode);
        tabs.add(t);
        tabPane.getTabs().add(t);

        // The tab is registered in both lists before the base class records the child.
        super.addChild(c);

    }

    /**
     * Looks up c's index in the full tabs list, visible or hidden; -1 if absent.
     */
    private int listIndexOf(LayoutComponent c) {
        // equals is called on each tab's user data, which addChild always sets to a child, so c
        // may be null here.
        for (int i = 0; i < tabs.size(); i++) {
            Tab t = tabs.get(i);
            LayoutComponent lc = (LayoutComponent) t.getUserData();
            if (lc.equals(c)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the position among visible tabs only. With A hidden, this gives 0 for B while
     * listIndexOf gives 1.
     */
    private int indexInTabPane(LayoutComponent c) {
        for (int i = 0; i < tabPane.getTabs().size(); i++) {
            Tab t = tabPane.getTabs().get(i);
            LayoutComponent lc = (LayoutComponent) t.getUserData();
            if (lc.equals(c)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public LayoutComponent removeChild(LayoutComponent other) {
        int i = listIndexOf(other);
        if (i < 0) {
            // Unknown children are ignored. This method returns null in every case.
            return null;
        }
        // Index i comes from the full tabs list, so the tab is taken from that list; removing it
        // from the pane does nothing when it is hidden.
        Tab tabToRemove = tabs.get(i);
        // The selection reference is cleared whichever tab is removed.
        selectedPanel = null;
        tabPane.getTabs().remove(tabToRemove);
        tabs.remove(tabToRemove);

        super.removeChild(other);
        return null;
    }

    @Override
    public void clearChildren() {
        // Each child's onActivate runs before the tabs are dropped and the base list is cleared.
        for (int i = 0; children != null && i < children.size(); i++) {
            children.get(i).onActivate();
        }
        selectedPanel = null;
        tabPane.getTabs().clear();
        tabs.clear();
        super.clearChildren();
    }

    @Override
    public OptionMenu buildProperties(ScratchPad ip, int parent) {
        OptionMenu m = new OptionMenu(ip, "Tabs PANEL", parent);
        m.label = "Component Holders";
        m.addZoomOption(0);
        m.addChoiceList(0, "Display first tab on show", 1, new String[]{"No", "Yes"});
        return m;
    }

    @Override
    public int getSelectableCount() {
        return 1;
    }

    @Override
    public void onPreLayout() {
    }

    public void setPanelEnabled(LayoutComponent lc, boolean b) {
        // Enabling or disabling applies only to visible tabs; a hidden child's tab is left
        // untouched.
        int i = indexInTabPane(lc);
        if (i < 0) {
            return;
        }
        Tab t = tabPane.getTabs().get(i);
        t.setDisable(!b);
    }

    @Override
    public void setTargetEnabled(LayoutComponent lc, boolean b) {
        int i;
        if (b) {
            i = indexInTabPane(lc);
            if (i < 0) {
                // The tab is hidden but known, so it has to be put back into the pane.
                i = listIndexOf(lc);
                if (i < 0) {
                    return;
                }
                // rebuild the visible tabs in their original order, adding the shown one
                Tab t = null;
                // For example, with tabs A, B, C and the pane showing A, C, showing B builds A, B,
                // C, which keeps the add order rather than appending B at the end.
                ArrayList<Tab> newns = new ArrayList();
                for (int a = 0; a < tabs.size(); a++) {
                    Tab t2 = tabs.get(a);
                    if (t2.getUserData().equals(lc)) {
                        t = t2;
                        newns.add(t2);
                    } else if (tabPane.getTabs().contains(t2)) {
                        newns.add(t2);
                    }
                }
                // The pane is refilled from scratch so the visible order always follows tabs.
                tabPane.getTabs().clear();
                for (int a = 0; a < newns.size(); a++) {
                    tabPane.getTabs().add(newns.get(a));
                }
                if (t != null) {
                    selectionModel.select(t);
                }

            } else {
                // The tab is already visible, so it is only selected.
                selectionModel.select(i);
            }
        } else {
            i = indexInTabPane(lc);
            if (i >= 0) {
                // Hiding removes the tab from the pane only. It stays in tabs, so a later call
                // with true can restore it in place.
                tabPane.getTabs().remove(i);
            }
        }

    }

    public void selectNextTab() {
        selectionModel.selectNext();
    }

    public void selectPreviousTab() {
        selectionModel.selectPrevious();
    }

}
