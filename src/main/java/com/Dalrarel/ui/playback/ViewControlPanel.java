/*
 * Builds and drives a collapsible control strip for a data display: a toggle button beside a left
 * panel that holds two grids of icon buttons, each wired to a listener in this package. onLoad
 * creates the component tree and must run before setNumber, setString, updateStyleFor or the
 * Swing/FX accessors, because all of them reach into the children it creates. The controlled
 * display sits in cachedData. showPopup and hidePopup notify that display and flip the left
 * panel's visibility, and onClick picks between them from the toggle button's checked state.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.graph.display.GraphDisplay2;
import com.Dalrarel.graph.display.MultiPidGraphDisplay;
import com.Dalrarel.app.ui.display.TrendView;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import javafx.scene.Node;

import javax.swing.JComponent;

public class ViewControlPanel extends LayoutComponent {
    
    /**
     * Text slots: slot 0 titles the all panel, slot 1 titles the parameter panel and slot 2 labels
     * the reset button. RESET_INDEX is also used as an index into the numeric values.
     */
    public static final int ALL_INDEX = 0;
    public static final int PARAMETER_INDEX = 1;
    public static final int RESET_INDEX = 2;
    
    /**
     * Default numbers by index: 50 is the toggle button width, and 100 is the panel size that
     * getPreferredWidth doubles. The 100 at index 2 is the button grid height per row, and 40% of
     * it becomes each button's number 9.
     */
    public static final double[] DEFAULT_SIZES = new double[] { 50.0, 100.0, 100.0 };
    public static final int BUTTON_SIZE_INDEX = 0;
    public static final int PANEL_SIZE_INDEX = 1;
    /**
     * SCALE_INDEX and RESET_INDEX are both 2, so they name the same slot in values.
     */
    public static final int SCALE_INDEX = 2;
    
    public static final String[] LABELS = new String[] { "All", "Parameter", "Reset" };
    public static final int[] STRETCH_FACTORS = new int[] { 1, 1, 1 };
    public static final int LAYOUT_MODE = 1;
    
    SpPlayback valueHolder = null;
    
    /**
     * onLoad creates this from descriptor (0, 2). setPopupVisible and onClick cast it to
     * ButtonComponent, so that descriptor must yield one.
     */
    LayoutComponent popupToggleButton;
    
    /**
     * mainPanel is the root handed out by getSwingComponent and getFxNode, and leftPanel holds
     * everything the popup shows or hides.
     */
    LayoutComponent mainPanel;
    LayoutComponent allPanel;
    LayoutComponent paramPanel;
    LayoutComponent leftPanel;
    
    /**
     * allButtonPanel is a 2-column by 3-row grid inside allPanel, and paramButtonPanel is a 2 by 2
     * grid inside paramPanel.
     */
    LayoutComponent allButtonPanel;
    LayoutComponent paramButtonPanel;
    /**
     * The labels are created only when the factory mode is 1 and stay null otherwise, which is why
     * setString checks them for null.
     */
    LayoutComponent allTitleLabel;
    LayoutComponent paramLabel;
    
    /**
     * Each button gets its own listener in onLoad, and all of them are resized together when
     * values[RESET_INDEX] changes.
     */
    LayoutComponent resetButton;
    LayoutComponent xPlusButton;
    LayoutComponent xMinusButton;
    LayoutComponent yPlusButton;
    LayoutComponent yMinusButton;
    LayoutComponent upButton;
    LayoutComponent downButton;
    
    LayoutComponent hideGridButton;
    LayoutComponent graphTicksButton;
    
    boolean hidden = false;
    
    public ViewControlPanel() {
    }
    
    /**
     * Installs the class-wide size, label and stretch arrays as this instance's default numbers,
     * default texts and int values.
     */
    public ViewControlPanel(ComponentDescriptor descriptor, ScratchPad pad) {
        super(descriptor, pad);
        
        this.defaultValues = DEFAULT_SIZES;
        this.defaultTextValues = LABELS;
        this.intValues = STRETCH_FACTORS;
    }
    
    @Override
    public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad) {
        // Every child made through this hook is a BookmarkPanel, whatever the descriptor.
        return new BookmarkPanel(descriptor, pad);
    }
    
    @Override
    public void setNumber(int index, double value) {
        // The value is stored first so that the button sizes below, which read
        // values[RESET_INDEX], pick up the new value.
        values[index] = value;
        
        // Only index 2 triggers a relayout; other indexes are just stored. For example, a value of
        // 30 gives allButtonPanel a height of 90 (three rows), paramButtonPanel 60 (two rows), and
        // number 9 of every button 12. The child fields must already exist.
        if (index == RESET_INDEX) {
            allButtonPanel.state.setHeight(3 * value);
            allButtonPanel.applyBounds();
            
            paramButtonPanel.state.setHeight(2 * value);
            paramButtonPanel.applyBounds();
            
            resetButton.setNumber(9, values[RESET_INDEX] * 0.4);
            xPlusButton.setNumber(9, values[RESET_INDEX] * 0.4);
            xMinusButton.setNumber(9, values[RESET_INDEX] * 0.4);
            yPlusButton.setNumber(9, values[RESET_INDEX] * 0.4);
            yMinusButton.setNumber(9, values[RESET_INDEX] * 0.4);
            upButton.setNumber(9, values[RESET_INDEX] * 0.4);
            downButton.setNumber(9, values[RESET_INDEX] * 0.4);
            
            hideGridButton.setNumber(9, values[RESET_INDEX] * 0.4);
            graphTicksButton.setNumber(9, values[RESET_INDEX] * 0.4);
        }
    }
    
    @Override
    public void setString(int index, String value) {
        textValues[index] = value;
        
        // Indexes 0 and 1 go to the title label when it exists and to string slot 1 of the
        // matching panel. Index 2 relabels the reset button, and any other index is only stored.
        if (index == 0) {
            if (allTitleLabel != null)
                allTitleLabel.setString(0, value);
            allPanel.setString(1, value);
        }
        else if (index == 1) {
            if (paramLabel != null)
                paramLabel.setString(0, value);
            paramPanel.setString(1, value);
        }
        else if (index == 2) {
            resetButton.setString(0, value);
        }
    }
    
    @Override
    public void updateStyleFor(LayoutComponent source) {
        super.updateStyleFor(source);
        
        // After this component's own style update, each child is restyled with a null source.
        popupToggleButton.updateStyleFor((LayoutComponent)null);
        leftPanel.updateStyleFor((LayoutComponent)null);
        
        allPanel.updateStyleFor((LayoutComponent)null);
        paramPanel.updateStyleFor((LayoutComponent)null);
        
        // Labels are only created in mode 1, so restyling them in any other mode would reach null
        // fields.
        if (this.componentFactory.mode == 1) {
            allTitleLabel.updateStyleFor((LayoutComponent)null);
            paramLabel.updateStyleFor((LayoutComponent)null);
        }

        resetButton.updateStyleFor((LayoutComponent)null);
        xPlusButton.updateStyleFor((LayoutComponent)null);
        xMinusButton.updateStyleFor((LayoutComponent)null);
        yPlusButton.updateStyleFor((LayoutComponent)null);
        yMinusButton.updateStyleFor((LayoutComponent)null);
        upButton.updateStyleFor((LayoutComponent)null);
        downButton.updateStyleFor((LayoutComponent)null);
        
        hideGridButton.updateStyleFor((LayoutComponent)null);
        graphTicksButton.updateStyleFor((LayoutComponent)null);
    }

    @Override
    protected void onLoad() {
        // Tree: this holds mainPanel; mainPanel holds popupToggleButton and leftPanel; leftPanel
        // holds the optional labels, allPanel and paramPanel; allPanel holds allButtonPanel and
        // paramPanel holds paramButtonPanel.
        mainPanel = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
        mainPanel.state.layoutType = 1;
        mainPanel.state.name = this.state.name + "_MainPanel";
        
        mainPanel.attachTo(this);
        mainPanel.setNumber(0, 0.0);
        
        popupToggleButton = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 2), scratchPad);
        popupToggleButton.state.variant = 2;
        popupToggleButton.state.alignment = 4;
        // The width comes from values[0] (50 by default), the same value getPreferredWidth adds to
        // the panel sizes.
        popupToggleButton.state.setWidth(values[BUTTON_SIZE_INDEX]);
        popupToggleButton.state.name = this.state.name + "_MainButton";
        
        popupToggleButton.attachTo(mainPanel);
        popupToggleButton.setNumber(3, 0.0);
        // The button starts with the show icon because leftPanel is hidden at the end of onLoad.
        popupToggleButton.setString(2, "btnIconPopupControlsShow.gif");        
        popupToggleButton.eventHandler = new PopupToggleListener(this);
        
        // All five panels are created before any is configured or attached. The labels are created
        // later, and only in mode 1.
        leftPanel = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
        
        allPanel = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
        paramPanel = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
        
        allButtonPanel = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
        paramButtonPanel = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
        
        // title labels are only shown in layout mode 1
        int labelWidth = 0;
        if (this.componentFactory.mode == 1)
            labelWidth = 5;
        
        leftPanel.state.alignment = 0;
        
        leftPanel.state.layoutType = 0;
        leftPanel.state.columns = 1;
        leftPanel.state.rows = 2;
        leftPanel.state.name = this.state.name + "_LeftPanel";
        leftPanel.attachTo(mainPanel);
        leftPanel.setNumber(0, 0.0);
        
        if (labelWidth > 0) {
            allTitleLabel = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
            allTitleLabel.state.x = 0.0;
            allTitleLabel.state.y = 0.0;
            allTitleLabel.state.width = 100.00;
            allTitleLabel.state.height = labelWidth;
            allTitleLabel.state.name = this.state.name + "_AllTitleLabel";
            allTitleLabel.attachTo(leftPanel);
            allTitleLabel.setString(0, textValues[0]);
        }
        
        allPanel.state.layoutType = 1;        
        
        // With labelWidth 5 (mode 1), leftPanel's height is split as label 0–5, allPanel 5–50,
        // param label 50–55 and paramPanel 55–100. With labelWidth 0 the two panels take 0–50 and
        // 50–100.
        allPanel.state.x = 0.0;
        allPanel.state.y = labelWidth;
        allPanel.state.width = 100.00;
        allPanel.state.height = 50 - labelWidth;
        allPanel.state.name = this.state.name + "_AllPanel";
        allPanel.attachTo(leftPanel);
        allPanel.setString(1, textValues[0]);
        allPanel.setNumber(0, 1.0);
        
        allButtonPanel.state.alignment = 1;
        allButtonPanel.state.layoutType = 2;
        allButtonPanel.state.columns = 2;
        allButtonPanel.state.rows = 3;
        // Three rows of values[RESET_INDEX] each gives 3 × 100 = 300 by default, and setNumber
        // recomputes this with the same factor.
        allButtonPanel.state.setHeight(3.0 * values[RESET_INDEX]);
        allButtonPanel.state.name = this.state.name + "_AllButtonPanel";
        allButtonPanel.attachTo(allPanel);
        
        if (labelWidth > 0) {
            paramLabel = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
            paramLabel.state.x = 0.0;
            paramLabel.state.y = 50.0;
            paramLabel.state.width = 100.00;
            paramLabel.state.height = labelWidth;
            paramLabel.state.name = this.state.name + "_ParamLabel";
            paramLabel.attachTo(leftPanel);
            paramLabel.setString(0, textValues[1]);
        }
        
        paramPanel.state.layoutType = 1;        
        
        paramPanel.state.x = 0.0;
        
        paramPanel.state.y = 50 + labelWidth;
        paramPanel.state.width = 100.00;
        paramPanel.state.height = 50 - labelWidth;
        paramPanel.state.name = this.state.name + "_ParamPanel";
        paramPanel.attachTo(leftPanel);
        paramPanel.setString(1, textValues[1]);
        paramPanel.setNumber(0, 1.0);
        
        paramButtonPanel.state.alignment = 1;
        paramButtonPanel.state.layoutType = 2;
        
        paramButtonPanel.state.columns = 2;
        paramButtonPanel.state.rows = 2;
        // SCALE_INDEX is 2, which gives two rows of height values[RESET_INDEX], the same 2 × value
        // that setNumber uses.
        paramButtonPanel.state.setHeight(ViewControlPanel.SCALE_INDEX * values[RESET_INDEX]);
        paramButtonPanel.state.name = this.state.name + "_ParamButtonPanel";
        paramButtonPanel.attachTo(paramPanel);
        
        // Grid cells as (column, row) in allButtonPanel: reset 1,1; hide grid 2,1; graph ticks
        // 2,2; x minus 1,3; x plus 2,3. In paramButtonPanel: y minus 1,1; y plus 2,1; up 1,2; down
        // 2,2.
        resetButton = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), scratchPad);
        resetButton.state.column = 1;
        resetButton.state.row = 1;
        resetButton.state.variant = 2;
        resetButton.state.name = this.state.name + "_Button";
        resetButton.attachTo(allButtonPanel);
        resetButton.setString(0, textValues[2]);
        // Number 9 is set to 40% of values[RESET_INDEX], which is 40 by default, and setNumber
        // keeps this factor when the value changes.
        resetButton.setNumber(9, values[RESET_INDEX] * 0.4);
        // Each listener holds this panel and reads cachedData and state.variant when an event
        // arrives, so the controlled display can be set or changed after onLoad.
        resetButton.eventHandler = new ResetListener(this);
        
        hideGridButton = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), scratchPad);
        hideGridButton.state.variant = 2;
        hideGridButton.state.column = 2;
        hideGridButton.state.row = 1;
        hideGridButton.state.name = this.state.name + "_Button";
        hideGridButton.attachTo(allButtonPanel);
        hideGridButton.setNumber(9, values[RESET_INDEX] * 0.4);
        hideGridButton.setString(2, "btnIconDataDisplay_HideGraphLines.gif");
        hideGridButton.eventHandler = new HideGridListener(this);
        
        graphTicksButton = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), scratchPad);
        graphTicksButton.state.variant = 2;
        graphTicksButton.state.column = 2;
        graphTicksButton.state.row = 2;
        graphTicksButton.state.name = this.state.name + "_Button";
        graphTicksButton.attachTo(allButtonPanel);
        graphTicksButton.setNumber(9, values[RESET_INDEX] * 0.4);
        graphTicksButton.setString(2, "btnIconDataDisplay_ShowGraphTicks.gif");
        graphTicksButton.eventHandler = new GraphTicksListener(this);
        
        xPlusButton = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), scratchPad);
        xPlusButton.state.variant = 2;
        xPlusButton.state.column = 2;
        xPlusButton.state.row = 3;
        xPlusButton.state.name = this.state.name + "_Button";
        xPlusButton.attachTo(allButtonPanel);
        xPlusButton.setNumber(9, values[RESET_INDEX] * 0.4);
        xPlusButton.setString(2, "btnIconDirectionControl_XPlus.gif");
        xPlusButton.eventHandler = new XPlusListener(this);
        
        xMinusButton = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), scratchPad);
        xMinusButton.state.variant = 2;
        xMinusButton.state.column = 1;
        xMinusButton.state.row = 3;
        xMinusButton.state.name = this.state.name + "_Button";
        xMinusButton.attachTo(allButtonPanel);
        xMinusButton.setNumber(9, values[RESET_INDEX] * 0.4);
        xMinusButton.setString(2, "btnIconDirectionControl_XMinus.gif");
        xMinusButton.eventHandler = new XMinusListener(this);
        
        yPlusButton = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), scratchPad);
        yPlusButton.state.variant = 2;
        yPlusButton.state.column = 2;
        yPlusButton.state.row = 1;
        yPlusButton.state.name = this.state.name + "_Button";
        yPlusButton.attachTo(paramButtonPanel);
        yPlusButton.setNumber(9, values[RESET_INDEX] * 0.4);
        yPlusButton.setString(2, "btnIconDirectionControl_YPlus.gif");
        yPlusButton.eventHandler = new YPlusListener(this);
        
        yMinusButton = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), scratchPad);
        yMinusButton.state.variant = 2;
        yMinusButton.state.column = 1;
        yMinusButton.state.row = 1;
        yMinusButton.state.name = this.state.name + "_Button";
        yMinusButton.attachTo(paramButtonPanel);
        yMinusButton.setNumber(9, values[RESET_INDEX] * 0.4);
        yMinusButton.setString(2, "btnIconDirectionControl_YMinus.gif");
        yMinusButton.eventHandler = new YMinusListener(this);
        
        upButton = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), scratchPad);
        upButton.state.variant = 2;
        upButton.state.column = 1;
        upButton.state.row = 2;
        upButton.state.name = this.state.name + "_Button";
        upButton.attachTo(paramButtonPanel);
        upButton.setNumber(9, values[RESET_INDEX] * 0.4);
        upButton.setString(2, "btnIconDirectionControl_Up.gif");
        upButton.eventHandler = new UpListener(this);
        
        downButton = this.componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), scratchPad);
        downButton.state.variant = 2;
        downButton.state.column = 2;
        downButton.state.row = 2;
        downButton.state.name = this.state.name + "_Button";
        downButton.attachTo(paramButtonPanel);
        downButton.setNumber(9, values[RESET_INDEX] * 0.4);
        downButton.setString(2, "btnIconDirectionControl_Down.gif");
        downButton.eventHandler = new DownListener(this);
        
        // The panel is hidden at start to match the toggle button's show icon; showPopup and
        // hidePopup flip it.
        leftPanel.setVisibility(false);
    }
    
    public int getPreferredWidth() {
        if (allPanel.getSwingComponent() != null) {
            // The width is two panel sizes plus the button width plus the left and right border
            // insets of allPanel's Swing component, so the defaults give 2 × 100 + 50 = 250 plus
            // the insets. Each term is truncated on its own, so a panel size of 100.6 adds 201.
            return (int)(this.values[PANEL_SIZE_INDEX] * 2) + (int)this.values[BUTTON_SIZE_INDEX] + allPanel.getSwingComponent().getBorder().getBorderInsets(allPanel.getSwingComponent()).left + allPanel.getSwingComponent().getBorder().getBorderInsets(allPanel.getSwingComponent()).right;
        }
        else {
            // Without a Swing component the border insets are left out, so the defaults give
            // exactly 250.
            return (int)(this.values[PANEL_SIZE_INDEX] * 2) + (int)this.values[BUTTON_SIZE_INDEX];
        }
    }

    /**
     * This sets only the toggle button's active state and icon. Unlike showPopup and hidePopup, it
     * neither changes leftPanel's visibility nor notifies the display.
     */
    public void setPopupVisible(boolean visible) {
        ((ButtonComponent)popupToggleButton).setActive(visible);
        
        if (visible)
            popupToggleButton.setString(2, "btnIconPopupControlsHide.gif");
        else
            popupToggleButton.setString(2, "btnIconPopupControlsShow.gif");
    }        

    /**
     * Passed unchanged to DisplayController.popupShown and popupHidden.
     */
    public boolean showing = false;
    
    public void showPopup() {
        if (this.cachedData != null) {
            // Variant 1 picks the cast from the cached component's state.id: 88, 102 or 98, and
            // any other id gets no call. Any other variant needs a DisplayController.
            if (this.state.variant == 1) {
                if (((LayoutComponent)this.cachedData).state.id == 88) {
                    ((GraphDisplay2)this.cachedData).syncPopupHeight();
                }
                else if (((LayoutComponent)this.cachedData).state.id == 102) {
                    ((TrendView)this.cachedData).popupShown();
                }
                else if (((LayoutComponent)this.cachedData).state.id == 98) {
                    ((MultiPidGraphDisplay)this.cachedData).refreshPopupWidth();
                }
            }
            else {
                DisplayController controller = (DisplayController)this.cachedData;
                
                if (controller.getActiveView() != null) {
                    // The active view's scrollOffset is nudged up by 0.000001 before popupShown is
                    // called. hidePopup subtracts the same amount, so a show followed by a hide
                    // brings it back to about its earlier value.
                    controller.getActiveView().scrollOffset += .000001;
                    controller.popupShown(this.showing);
                }
            }
        }
        
        // These last two steps run even when no display is cached.
        leftPanel.setVisibility(true);
        popupToggleButton.setString(2, "btnIconPopupControlsHide.gif");
    }
    
    public void hidePopup() {
        if (this.cachedData != null) {
            // This mirrors showPopup, making the counterpart call for each display class and
            // lowering the controller's scroll offset by the same amount.
            if (this.state.variant == 1) {
                if (((LayoutComponent)this.cachedData).state.id == 88) {
                    ((GraphDisplay2)this.cachedData).resetPopupHeight();
                }
                else if (((LayoutComponent)this.cachedData).state.id == 102) {
                    ((TrendView)this.cachedData).popupHidden();
                }
                else if (((LayoutComponent)this.cachedData).state.id == 98) {
                    ((MultiPidGraphDisplay)this.cachedData).refreshPopupHeight();
                }
            }
            else {
                DisplayController controller = (DisplayController)this.cachedData;
                
                if (controller.getActiveView() != null) {
                    controller.getActiveView().scrollOffset -= .000001;
                    controller.popupHidden(this.showing);
                }
            }
        }
        
        leftPanel.setVisibility(false);
        popupToggleButton.setString(2, "btnIconPopupControlsShow.gif");
    }
    
    @Override
    public JComponent getSwingComponent() {
        // Both UI accessors delegate to mainPanel, so they return the created tree only once
        // onLoad has run.
        return mainPanel.getSwingComponent();
    }
    
    @Override
    public Node getFxNode() {
        return mainPanel.getFxNode();
    }
    
    void onClick(ComponentEvent2 evt) {
        // A checked button shows the popup and an unchecked one hides it; the event itself is not
        // read.
        if (((ButtonComponent)popupToggleButton).isChecked()) {
            this.showPopup();
        }
        else {
            this.hidePopup();
        }
    }

}
