/*
 * Shows one PID as a tile: a main panel holds one strip with the high-limit label and a lock icon,
 * another strip with the low-limit and units labels, and an item renderer placed at 2,22 with a
 * size of 96 by 56. onLoad builds all the children and must run before setNumber, setString,
 * updateStyleFor, onPreLayout or getSwingComponent, since each of them reaches into the children.
 * Text and number settings are forwarded to the children, and the limits are formatted from the
 * item's scaled values. A mouse press from either toolkit selects this tile's row in whichever
 * list owner is set.
 */
package com.Dalrarel.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ItemRenderer;
import com.Dalrarel.app.component.control.ListContainer;
import com.Dalrarel.core.GlobalData;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.graph.display.ItemListPanel;
import com.Dalrarel.graph.display.SpWatchDataStore;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.VCI.block.ConversionItem;

import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

public class PidPanel extends LayoutComponent {
    public static final int INDEX_ZERO = 0;
    public static final int INDEX_ONE = 1;
    public static final int INDEX_TWO = 2;
    public static final int INDEX_THREE = 3;
    public static final int INDEX_FOUR = 4;
    /**
     * These are the default texts. Entries 3 and 4 sit in the prefix slots that onLoad and
     * setString read for the high and low labels.
     */
    public static final String[] PRIORITY_LABELS = new String[]{"Not Specified", "Not Specified", "Not Specified", "High", "Low"};
    public static final int[] PRIORITY_LEVELS = new int[]{0, 0, 0, 1, 1};
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    /**
     * These are the default numbers. Value 0 (2) matches the main panel value set in onLoad, value
     * 1 controls the renderer style in onLoad, and value 2 controls the lock icon.
     */
    public static final double[] DEFAULT_VALUES = new double[]{2, 0, 1};
    protected LayoutComponent mainPanel;
    LayoutComponent northPanel;
    LayoutComponent highLabel;
    LayoutComponent lowLabel;
    LayoutComponent unitsLabel;
    LayoutComponent lockedLabel;
    LayoutComponent pidDataInfo;
    boolean initialized = false;
    public int itemIndex = -1;
    /**
     * These are the click targets. notifyClick prefers clickListener, and with neither set a click
     * does nothing.
     */
    public ListContainer clickListener = null;
    public ItemListPanel clickHandler = null;
    /**
     * Holds the last value passed to setLocked, kept even while value 2 hides the icon.
     */
    public boolean locked = false;
    private static final String LOCK_ICON_FILE = "btnIconDataDisplay_Lock.gif";

    public PidPanel() {
    }

    public PidPanel(ComponentDescriptor desc, ScratchPad scratch) {
        this(desc, scratch, null);
    }

    /**
     * pid may be null. The panel still builds, but the limit labels stay empty.
     */
    public PidPanel(ComponentDescriptor desc, ScratchPad scratch, ConversionItem pid) {
        super(desc, scratch);
        defaultTextValues = PRIORITY_LABELS;
        intValues = PRIORITY_LEVELS;
        defaultValues = DEFAULT_VALUES;
        pidObject = pid;
    }

    @Override
    public void updateStyleFor(LayoutComponent target) {
        // The panel restyles itself first, then each child with a null target; lockedLabel is
        // restyled too even though it starts hidden.
        super.updateStyleFor(target);
        highLabel.updateStyleFor((LayoutComponent) null);
        lockedLabel.updateStyleFor((LayoutComponent) null);
        lowLabel.updateStyleFor((LayoutComponent) null);
        unitsLabel.updateStyleFor((LayoutComponent) null);
        pidDataInfo.updateStyleFor((LayoutComponent) null);
    }

    @Override
    protected void onLoad() {
        // The main panel is the root that getSwingComponent and getFxNode return. Its value 0
        // starts at 2, the unselected state that getSelectionCount returns to.
        mainPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
        mainPanel.state.layoutType = 1;
        mainPanel.state.name = this.state.name + "_MainPanel";
        mainPanel.attachTo(this);
        mainPanel.setNumber(0, 2.0D);

        createPidValue();

        northPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
        northPanel.state.setCode(2);
        northPanel.state.setHeight(40.0D);
        northPanel.state.columns = 1;
        northPanel.state.rows = 2;
        northPanel.state.setFlags(1);
        northPanel.state.name = this.state.name + "_NorthPanel";
        northPanel.attachTo(mainPanel);
        highLabel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
        highLabel.state.column = 1;
        highLabel.state.row = 1;
        highLabel.state.name = this.state.name + "_HighLabel";
        highLabel.attachTo(northPanel);
        highLabel.setNumber(0, 2.0D);
        highLabel.setNumber(2, 0.0D);
        // getSwingComponent can return null, so each label gets its padding border only when a
        // Swing component exists.
        if (highLabel.getSwingComponent() != null) {
            highLabel.getSwingComponent().setBorder(new EmptyBorder(0, 5, 0, 5));
        }

        lockedLabel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
        lockedLabel.state.column = 1;
        lockedLabel.state.row = 2;
        lockedLabel.state.name = this.state.name + "_LockedLabel";
        lockedLabel.attachTo(northPanel);
        lockedLabel.setNumber(0, 4.0D);
        lockedLabel.setNumber(2, 0.0D);
        if (lockedLabel.getSwingComponent() != null) {
            lockedLabel.getSwingComponent().setBorder(new EmptyBorder(0, 5, 0, 5));
        }
        // The lock icon starts hidden. setLocked and setNumber(2) are what show it later.
        lockedLabel.setString(1, LOCK_ICON_FILE);
        lockedLabel.setVisibility(false);

        LayoutComponent southPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
        southPanel.state.setCode(2);
        southPanel.state.setHeight(40.0D);
        southPanel.state.columns = 1;
        southPanel.state.rows = 2;
        southPanel.state.setFlags(2);
        southPanel.state.name = this.state.name + "_SouthPanel";
        southPanel.attachTo(mainPanel);
        lowLabel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
        lowLabel.state.column = 1;
        lowLabel.state.row = 1;
        lowLabel.state.name = this.state.name + "_LowLabel";
        lowLabel.attachTo(southPanel);
        lowLabel.setNumber(0, 2.0D);
        lowLabel.setNumber(2, 0.0D);
        if (lowLabel.getSwingComponent() != null) {
            lowLabel.getSwingComponent().setBorder(new EmptyBorder(0, 5, 0, 5));
        }
        unitsLabel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
        // Bit 256 is added to the existing style rather than replacing it.
        unitsLabel.state.style |= 256;
        unitsLabel.state.column = 1;
        unitsLabel.state.row = 2;
        unitsLabel.state.name = this.state.name + "_UnitsLabel";
        unitsLabel.attachTo(southPanel);
        unitsLabel.setNumber(0, 4.0D);
        unitsLabel.setNumber(2, 0.0D);
        if (unitsLabel.getSwingComponent() != null) {
            unitsLabel.getSwingComponent().setBorder(new EmptyBorder(0, 5, 0, 5));
        }
        pidDataInfo = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 25), scratchPad);
        ((ItemRenderer) pidDataInfo).render(pidObject, 0);
        pidDataInfo.state.style |= 256;
        // Value 1 is read only once, here: above zero, it adds style bit 2 and is also passed to
        // the renderer as its value 3. Later setNumber(1) calls only change mode.
        if (this.values[1] > 0.0D) {
            pidDataInfo.state.style |= 2;
        }
        pidDataInfo.state.setFlags(0);
        pidDataInfo.state.layoutType = 1;
        pidDataInfo.state.x = 2.0D;
        pidDataInfo.state.y = 22.0D;
        pidDataInfo.state.width = 96.0D;
        pidDataInfo.state.height = 56.0D;
        pidDataInfo.state.name = this.state.name + "_PidDataInfo";
        pidDataInfo.attachTo(mainPanel);
        pidDataInfo.setNumber(3, this.values[1]);

        addMouseListeners(highLabel.getSwingComponent());
        addMouseListeners(lowLabel.getSwingComponent());
        addMouseListeners(unitsLabel.getSwingComponent());
        addMouseListeners(pidDataInfo.getSwingComponent());
        addMouseListeners((JComponent) null);

        addFxListeners(highLabel.getFxNode());
        addFxListeners(lowLabel.getFxNode());
        addFxListeners(unitsLabel.getFxNode());
        addFxListeners(pidDataInfo.getFxNode());
        addFxListeners((Node) null);

        // Each limit label reads the prefix, a colon, two spaces and the formatted limit, using
        // getScaled(0) for the high label and getScaled(1) for the low one.
        if (pidObject != null) {
            unitsLabel.setString(0, this.pidObject.getReadText());
            highLabel.setString(0, this.textValues[3] + ":  " + this.pidObject.formatRead(this.pidObject.getScaled(0)));
            lowLabel.setString(0, this.textValues[4] + ":  " + this.pidObject.formatRead(this.pidObject.getScaled(1)));
        }
    }

    /**
     * Also hands the row and this panel's cached data to the renderer, so setIndex must follow
     * onLoad.
     */
    public void setIndex(int index) {
        this.itemIndex = index;
        ((ItemRenderer) this.pidDataInfo).setRow(this.itemIndex);
        this.pidDataInfo.cachedData = this.cachedData;
    }

    @Override
    protected void onAwtDown(MouseEvent e) {
        notifyClick();
    }

    @Override
    protected void onSwingDown(java.awt.event.MouseEvent e) {
        notifyClick();
    }

    private void notifyClick() {
        if (this.clickListener != null) {
            this.clickListener.selectRow(this.itemIndex);
        } else if (this.clickHandler != null) {
            this.clickHandler.selectIndex(this.itemIndex);
        }
    }

    @Override
    public int getSelectionCount(boolean value) {
        // In Swing mode, the main panel's value 0 switches between 3 and the unselected 2.
        // Otherwise the call is passed on to the main panel. It returns one in both cases.
        if (mainPanel.getSwingComponent() != null) {
            if (value) {
                mainPanel.setNumber(0, 3.0D);
            } else {
                mainPanel.setNumber(0, 2.0D);
            }
        } else {
            mainPanel.getSelectionCount(value);
        }
        return 1;
    }

    /**
     * Stores the lock state; the lock icon is shown only when enabled by value 2.
     */
    public void setLocked(boolean value) {
        locked = value;
        // While values[2] is 0, the icon keeps its current visibility whatever value is passed.
        if (values[2] > 0) {
            lockedLabel.setVisibility(locked);
        }
    }

    @Override
    public void onRebuild() {
        // A panel built without a PID (createChild or the two-argument constructor) has no limits to
        // show, as in onLoad.
        if (pidObject == null) {
            return;
        }
        boolean locked = false;
        // The lock state is looked up through scratch pad state 29 and then state 4 of its store.
        // A missing link at either step leaves it false.
        layoutInfo2 = (GlobalData) scratchPad.getState(29);
        if (layoutInfo2 != null) {
            SpWatchDataStore store = (SpWatchDataStore) layoutInfo2.store.getState(4);
            if (store != null) {
                // An entry that matches the item's name, short name and read unit counts as
                // locked.
                locked = store.findEntry(0, pidObject.pidName, pidObject.shortName, pidObject.getReadUnit()) != null;
            }
        }
        unitsLabel.setString(0, this.pidObject.getReadText());
        highLabel.setString(0, this.textValues[3] + ":  " + this.pidObject.formatRead(this.pidObject.getScaled(0)));
        lowLabel.setString(0, this.textValues[4] + ":  " + this.pidObject.formatRead(this.pidObject.getScaled(1)));
        // Either the item's own selected flag or a store entry locks the tile, so both must be
        // false to unlock it.
        setLocked(this.pidObject.selected || locked);
    }

    @Override
    public void setNumber(int index, double value) {
        // The value is stored before any forwarding. Index 1 sets or clears bit 1 of mode, and
        // index 2 shows or hides the icon directly, without going through setLocked or updating
        // locked.
        values[index] = value;
        if (index == 0) {
            mainPanel.setNumber(0, value);
        } else if (index == 1) {
            if (value > 0.0D) {
                mode |= 1;
            } else {
                mode &= ~(1);
            }
        } else if (index == 2) {
            lockedLabel.setVisibility(value > 0.0D);
        }
    }

    @Override
    public void setString(int index, String value) {
        textValues[index] = value;
        // Text 0 goes to the three labels' text 3. Text 2 goes to their text 4, to the lock icon,
        // to the renderer's text 2 and to the first strip.
        if (index == 0) {
            highLabel.setString(3, value);
            lowLabel.setString(3, value);
            unitsLabel.setString(3, value);
        } else if (index == 2) {
            highLabel.setString(4, value);
            lowLabel.setString(4, value);
            unitsLabel.setString(4, value);
            pidDataInfo.setString(2, value);
            lockedLabel.setString(4, value);
            northPanel.setString(0, value);
        } else if (index == 1) {
            pidDataInfo.setString(1, value);
        } else if (index == 3) {
            if (pidObject == null) {
                highLabel.setString(0, value);
            } else {
                // A new prefix rebuilds the label, so "Max" gives "Max:  " followed by the
                // formatted upper limit.
                highLabel.setString(0, value + ":  " + pidObject.formatRead(pidObject.getScaled(0)));
            }
        } else if (index == 4) {
            if (pidObject == null) {
                lowLabel.setString(0, value);
            } else {
                // textValues[4] was just set to value, so this matches the high-label branch.
                lowLabel.setString(0, textValues[4] + ":  " + pidObject.formatRead(pidObject.getScaled(1)));
            }
        }
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor spec, ScratchPad scratch) {
        // Children start without an item, so onRebuild returns at once for them.
        return new PidPanel(spec, scratch);
    }

    @Override
    public JComponent getSwingComponent() {
        return mainPanel.getSwingComponent();
    }

    @Override
    public Node getFxNode() {
        return mainPanel.getFxNode();
    }

    @Override
    public OptionMenu buildProperties(ScratchPad root, int x) {
        // No properties menu is offered for this panel.
        return null;
    }

    @Override
    public void onPreLayout() {
        // Only the four visible labels and the renderer are prepared; the lock icon and the two
        // strips are not.
        highLabel.onPreLayout();
        lowLabel.onPreLayout();
        unitsLabel.onPreLayout();
        pidDataInfo.onPreLayout();
    }

    @Override
    public String toString() {
        if (pidObject != null) {
            return pidObject.pidName;
        }
        return super.toString();
    }

    /**
     * Returns the item, which is null for panels built without one or after none was given.
     */
    public ConversionItem getData() {
        return pidObject;
    }
}
