/*
 * Stacks its children top to bottom in a vertically scrolling pane. relayoutItems stretches each
 * child to the viewport width unless flag 16 is set and centers the children unless flag 8 is set.
 * It then sizes the inner pane to the stack. A relayout follows addChild, removeChild, every width
 * change through ListWidthListener, and edits to slots 1 to 3 in design mode. At runtime, with
 * FLAG_SCROLL_EVENTS set, scroll gestures are reported to eventHandler as type 21 component
 * events.
 */
package com.Dalrarel.layout;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.chart.ColorUtil;
import com.Dalrarel.core.ScratchPad;

import java.awt.Dimension;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Pane;

public class ListPanel extends LayoutComponent {
    public static final int FLAG_TRANSPARENT = 1;
    public static final int FLAG_LEFT = 2;
    public static final int FLAG_VERTICAL_ONLY = 4;
    public static final int FLAG_NO_CENTER = 8;
    public static final int FLAG_NO_AUTOFIT = 16;
    /**
     * Bit 20; it has no entry in FLAG_NAMES, so the menu does not offer it, and onLoad reads it
     * only once.
     */
    public static final int FLAG_SCROLL_EVENTS = 1048576;
    /**
     * Names the bits 1, 2, 4, 8 and 16, in that order, for the flag choice in the menu.
     */
    protected static final String[] FLAG_NAMES = {"Transparent", "Left", "Vertical Only", "Do not center", "Do not fit autofit"};
    public static final int SLOT_GENERAL = 0;
    public static final int SLOT_TOP = 1;
    public static final int SLOT_LEFT = 2;
    public static final int SLOT_SPACE = 3;
    public static final double[] DEFAULT_VALUES = {0.0d, 0.0d, 0.0d, 0.0d};

    public static final int FIRST_TEXT_SLOT = 0;
    public static final String[] SLOT_NAMES = {"Not Specified"};
    public static final int[] SLOT_DEFAULTS = {0};

    private Pane itemPane = new Pane();

    /**
     * Created on the first scroll and then reused, so every report hands listeners the same object
     * with a new timestamp.
     */
    protected ComponentEvent2 scrollEvent = null;

    private ScrollPane scrollPane;

    public ListPanel() {
    }

    public ListPanel(ComponentDescriptor descriptor, ScratchPad scratchPad) {
        super(descriptor, scratchPad);
        this.defaultValues = DEFAULT_VALUES;
        this.defaultTextValues = SLOT_NAMES;
        this.intValues = SLOT_DEFAULTS;
        descriptor.page = 3;
    }

    @Override
    public void setNumber(int slot, double value) {
        this.values[slot] = value;
        // Only the top, left and space slots trigger a relayout, and only in design mode.
        if (slot != 0 && (slot == 2 || slot == 1 || slot == 3) && componentFactory.designMode) {
            relayoutItems();
        }
    }

    @Override
    public void setString(int slot, String value) {
        this.textValues[slot] = value;
    }

    @Override
    protected void onLoad() {
        this.scrollPane = new ScrollPane();
        this.scrollPane.setContent(this.itemPane);
        this.scrollPane.setVbarPolicy(ScrollBarPolicy.AS_NEEDED);
        // There is no horizontal bar; items are fitted to the viewport width instead.
        this.scrollPane.setHbarPolicy(ScrollBarPolicy.NEVER);
        reserveLayout();
        if (componentFactory.designMode) {
            addFxListeners(this.scrollPane);
            addFxListeners(null);
        }
        // The flag must already be set when onLoad runs, and no handler is installed in design
        // mode.
        if (!componentFactory.designMode && (this.state.flags & FLAG_SCROLL_EVENTS) > 0) {
            this.scrollPane.setOnScroll(new ListScrollHandler(this));
        }
        this.scrollPane.widthProperty().addListener(new ListWidthListener(this));
    }

    protected void handleScroll(ScrollEvent scrollEvent) {
        // Does nothing without an eventHandler; the ScrollEvent's details are not passed on.
        if (this.eventHandler != null) {
            if (this.scrollEvent == null) {
                this.scrollEvent = new ComponentEvent2(21);
                this.scrollEvent.source = this;
            }
            this.scrollEvent.timestamp = this.identity.getElapsedMillis();
            this.eventHandler.onEvent(this.scrollEvent);
        }
    }

    @Override
    public void onReset3() {
        reserveLayout();
    }

    private void reserveLayout() {
    }

    @Override
    public OptionMenu buildProperties(ScratchPad scratchPad, int level) {
        OptionMenu optionMenu = new OptionMenu(scratchPad, "JSFXList", level);
        optionMenu.label = "Component Holders";
        optionMenu.addChoice(6, FLAG_NAMES);
        optionMenu.addRange(2, 1, "Top", 0.0d, 10000.0d);
        optionMenu.addRange(2, 2, "Left", 0.0d, 10000.0d);
        optionMenu.addRange(2, 3, "Space", 0.0d, 10000.0d);
        return optionMenu;
    }
    
    @Override
    public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad scratchPad) {
        return new ListPanel(descriptor, scratchPad);
    }
    
    @Override
    public Node getFxNode() {
        return this.scrollPane;
    }

    // Stacks the items vertically; unless "Do not center" is set they are centered horizontally.
    final void relayoutItems() {
        // Skips layout until the scroll pane has a width.
        int windowWidth = (int) this.scrollPane.getWidth();
        if (windowWidth == 0) {
            return;
        }
        // Top, left and spacing are truncated to whole pixels.
        int internalY = (int) this.values[1];
        int maxInternalWidth = 0;
        int internalX = (int) this.values[2];

        for (int i = 0; this.children != null && i < this.children.size(); i++) {
            LayoutComponent child = this.children.get(i);
            // Unless "Do not fit autofit" is set, each child is stretched to the viewport.
            // Example: width 300, left 10 and a 12-pixel vertical bar give 300 - 10 - 4 - 12 =
            // 274.
            if ((this.state.flags & 16) == 0) {
                double scrollBarWidth = 0.0d;
                for (Node node : this.scrollPane.lookupAll(".scroll-bar")) {
                    if (node instanceof ScrollBar) {
                        ScrollBar bar = (ScrollBar) node;
                        if (bar.getOrientation() == Orientation.VERTICAL) {
                            scrollBarWidth = bar.getWidth();
                            break;
                        }
                    }
                }
                child.state.width = ((windowWidth - internalX) - 4) - scrollBarWidth;
            }
            // Widths are clamped to at least 1.
            if (child.state.width < 1.0d) {
                child.state.width = 1.0d;
            }
            if (child.state.width > ((double) maxInternalWidth)) {
                maxInternalWidth = (int) child.state.width;
            }
            child.state.x = (double) internalX;
            child.state.y = (double) internalY;
            // With "Do not center", children are placed now at x = left; otherwise placement waits
            // for the centering pass below.
            if ((this.state.flags & 8) != 0) {
                child.getFxNode().resizeRelocate(child.state.x, child.state.y, child.state.width, child.state.height);
                ColorUtil.setPrefSize3(child.getFxNode(), child.state.width, child.state.height);
            }
            // Example: y 0, child height 40, space 5 puts the next child at y 45.
            internalY = (int) (((double) internalY) + child.state.height + ((double) ((int) this.values[3])));
        }
        // An empty list still gets a 10 by 10 pane.
        if (maxInternalWidth == 0) {
            maxInternalWidth = 10;
        }
        if (internalY == 0) {
            internalY = 10;
        }
        Dimension dimension;
        // When centering with children present, the pane is as wide as the first child; otherwise
        // it is the widest child plus left.
        if (!(this.children == null || this.children.size() == 0 || (this.state.flags & 8) != 0)) {
            dimension = new Dimension((int) this.children.get(0).state.width, internalY);
        } else {
            dimension = new Dimension(maxInternalWidth + internalX, internalY);
        }
        this.itemPane.resize(dimension.width, dimension.height);
        this.itemPane.setPrefSize(dimension.width, dimension.height);
        this.itemPane.setMinSize(dimension.width, dimension.height);
        if ((this.state.flags & 8) == 0) {
            for (int i2 = 0; this.children != null && i2 < this.children.size(); i2++) {
                LayoutComponent child2 = this.children.get(i2);
                // Integer centering within the pane, shifted left by the left margin and floored
                // at 0. Example: pane 274, child 200, left 10 gives 74 / 2 - 10 = 27.
                child2.state.x = (double) ((dimension.width - (int) child2.state.width) / 2 - internalX);
                if (child2.state.x < 0.0d) {
                    child2.state.x = 0.0d;
                }
                child2.getFxNode().resizeRelocate(child2.state.x, child2.state.y, child2.state.width, child2.state.height);
                ColorUtil.setPrefSize3(child2.getFxNode(), child2.state.width, child2.state.height);
            }
        }
    }

    @Override
    public void addChild(LayoutComponent child) {
        // A child without a node is neither listed nor shown.
        if (child.getFxNode() == null) {
            return;
        }
        super.addChild(child);
        this.itemPane.getChildren().add(child.getFxNode());
        relayoutItems();
    }

    @Override
    public void clearChildren() {
        // Each child gets onActivate before its node is dropped and the list is cleared.
        for (int i = 0; this.children != null && i < this.children.size(); i++) {
            this.children.get(i).onActivate();
        }
        this.itemPane.getChildren().clear();
        super.clearChildren();
    }

    @Override
    public LayoutComponent removeChild(LayoutComponent removedChild) {
        // A child without a node returns null; otherwise this panel is returned after removal and
        // relayout.
        if (removedChild.getFxNode() == null) {
            return null;
        }
        super.removeChild(removedChild);
        this.itemPane.getChildren().remove(removedChild.getFxNode());
        relayoutItems();
        return this;
    }

    @Override
    public int getSelectableCount() {
        return 1;
    }

}
