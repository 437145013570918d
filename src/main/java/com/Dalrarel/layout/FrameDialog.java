/*
 * Builds and runs a modal utility window out of layout components. The constructor creates the
 * stage, and onLoad builds the content tree (a root holding a bottom strip with the radio group,
 * plus an option panel) and installs the scene. Children added after that go into the option
 * panel. onLayoutChange sizes the stage from screen percentages and blocks in showAndWait until a
 * radio group event of type 0 stores a result and closes the stage; count() then returns that
 * result. onLoad must run before setString, removeChild, getSelectableCount or onLayoutChange,
 * because each of these dereferences fields that onLoad creates.
 */
package com.Dalrarel.layout;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.app.component.control.ValueHolder;
import com.Dalrarel.core.ScratchPad;

import java.awt.Dimension;
import java.io.File;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.Region;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class FrameDialog extends LayoutComponent implements ValueHolder {
    public static final int FIRST_SLOT = 0;
    public static final String[] SLOT_NAMES = {null, null};

    public static final int[] SLOT_DEFAULTS = { 1, 0 };
    public static final int SECOND_SLOT = 1;
    /**
     * Strip along the bottom of contentRoot that holds the radio group; it stays null until
     * buildLayout runs.
     */
    public LayoutComponent bottomPanel;

    Stage stage;
    Scene scene;
    /**
     * Button value minus one, written when a button closes the dialog; it keeps its initial 0 if
     * no type 0 event arrives.
     */
    public int result;

    /**
     * Becomes the scene root once onLoad has run.
     */
    private LayoutComponent contentRoot;
    /**
     * Receives all children added after buildLayout, and answers removeChild and
     * getSelectableCount for the dialog.
     */
    private LayoutComponent optionPanel;
    private LayoutComponent radioGroup;

    /**
     * Creates only the stage; no icon is set and the slot defaults are not assigned.
     */
    public FrameDialog() {
        this.stage = new Stage();
    }

    public FrameDialog(ComponentDescriptor descriptor, ScratchPad scratchPad) {
        super(descriptor, scratchPad);
        this.stage = new Stage();

        // The icon is looked for in directory 10 of pathNames and added only if the file exists,
        // so a missing icon is skipped silently.
        String path = this.pathNames.getDirectoryPath(10) + "iconMainFrame.gif";

        if (new File(path).exists()) {
            this.stage.getIcons().add(new Image("file:" + path));
        }

        this.defaultTextValues = SLOT_NAMES;

        this.intValues = SLOT_DEFAULTS;
    }
    
    @Override
    protected void onLoad() {
        // The loading flag stays set for the whole build and is cleared at the end of onLoad.
        componentFactory.loading = true;
        buildLayout();
        
        // contentRoot must already exist here, and its node must be a Region for the cast to
        // succeed.
        this.scene = new Scene((Region) contentRoot.getFxNode());
        // JavaFX accepts initStyle and initModality only before the stage is first shown, so they
        // belong in onLoad and not in onLayoutChange.
        this.stage.initStyle(StageStyle.UTILITY);
        this.stage.setScene(this.scene);
        this.stage.initModality(Modality.APPLICATION_MODAL);
        this.stage.setTitle("Contoso Diagnostics");

        // The window's own close button is ignored; the dialog closes through its buttons only.
        this.stage.setOnCloseRequest(new CloseRequestHandler(this));

        componentFactory.loading = false;
    }

    @Override
    public void setString(int slot, String value) {
        this.textValues[slot] = value;
        if (slot == SECOND_SLOT) {
            this.radioGroup.setString(7, value);
        } else if (slot == FIRST_SLOT) {
            this.radioGroup.setString(0, value);
        }
    }
    
    @Override
    public void addChild(LayoutComponent child) {
        // Before buildLayout has created optionPanel, children go into the base class list;
        // afterwards they are redirected and their container points at optionPanel.
        if (this.optionPanel != null) {
            this.optionPanel.addChild(child);
            child.state.container = this.optionPanel;
            return;
        }
        super.addChild(child);
    }
    
    @Override
    public LayoutComponent removeChild(LayoutComponent child) {
        return this.optionPanel.removeChild(child);
    }

    private void buildLayout() {
        // The tree is contentRoot, which holds bottomPanel (containing radioGroup) and
        // optionPanel.
        this.state.structure = componentFactory.getActiveLayout();
        this.contentRoot = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93), this.scratchPad);
        this.contentRoot.state.layoutType = 1;
        this.contentRoot.attachTo(this);
        // When the background image exists, it is applied to contentRoot and bottomPanel alike,
        // with layout values 54 and 55 in number slots 3 and 4.
        if (KeyboardUtils.fileExists("sDialogBackgroundImage.jpg", this.pathNames)) {
            this.contentRoot.setNumber(3, globalSettings.getLayoutValue(54));
            this.contentRoot.setNumber(4, globalSettings.getLayoutValue(55));
            this.contentRoot.setString(3, "sDialogBackgroundImage.jpg");
        }
        this.bottomPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93), this.scratchPad);
        this.bottomPanel.state.layoutType = 1;
        this.bottomPanel.state.alignment = 2;
        // The strip's height comes from layout value 11.
        this.bottomPanel.state.setHeight((double) globalSettings.getLayoutValue(11));
        this.bottomPanel.attachTo(this.contentRoot);
        if (KeyboardUtils.fileExists("sDialogBackgroundImage.jpg", this.pathNames)) {
            this.bottomPanel.setNumber(3, globalSettings.getLayoutValue(54));
            this.bottomPanel.setNumber(4, globalSettings.getLayoutValue(55));
            this.bottomPanel.setString(3, "sDialogBackgroundImage.jpg");
        }
        this.radioGroup = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 22), this.scratchPad);

        
        this.radioGroup.state.name = this.state.name + "_RadioButtons";
        this.radioGroup.state.flags = 12;
        this.radioGroup.state.style = 2;
        LayoutComponent layoutComponent = this.radioGroup;
        // Adds bit 1 to the 12 assigned above, giving flags 13.
        layoutComponent.state.flags |= 1;
        this.radioGroup.attachTo(this.bottomPanel);
        this.radioGroup.updateStyleFor(null);
        // Button presses in the radio group decide the dialog's result.
        this.radioGroup.eventHandler = new DialogEventForwarder(this);
        this.optionPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), this.scratchPad);
        this.optionPanel.state.flags = 1;
        this.optionPanel.state.alignment = 0;
        LayoutComponent layoutComponent2 = this.optionPanel;
        // The option panel uses the same layout type as the dialog.
        layoutComponent2.state.layoutType = this.state.layoutType;
        this.optionPanel.attachTo(this.contentRoot);
    }

    /**
     * Acts only on type 0. For example, a value of 2.0 gives result 1. Closing the stage releases
     * showAndWait in onLayoutChange, so the caller continues and can read count().
     */
    void onDialogEvent(ComponentEvent2 event) {
        int commandNumber = event.type;
        if (commandNumber == 0) {
            // The cast truncates a fractional value toward zero before one is subtracted.
            this.result = ((int) event.value) - 1;
            this.stage.close();
        }
    }
    
    @Override
    public Node getFxNode() {
        // The dialog has no node of its own; its content is shown through its stage's scene.
        return null;
    }
    
    @Override
    public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad scratchPad) {
        return new FrameDialog(descriptor, scratchPad);
    }

    // Position and size are kept as percentages of the screen.
    @Override
    public void onLayoutChange() {
        // Example: with a display width of 1920, state.x 25 puts the stage at 25 * 1920 / 100 =
        // 480.
        Dimension displaySize = componentFactory.getLayoutSize();
        this.stage.setX((this.state.x * ((double) displaySize.width)) / 100.0d);
        this.stage.setY((this.state.y * ((double) displaySize.height)) / 100.0d);
        this.stage.setWidth((this.state.width * ((double) displaySize.width)) / 100.0d);
        this.stage.setHeight((this.state.height * ((double) displaySize.height)) / 100.0d);
        this.contentRoot.dispatchState(1);
        // Blocks until the stage closes, which only onDialogEvent does because close requests are
        // consumed.
        this.stage.showAndWait();
    }
    
    @Override
    public int getSelectableCount() {
        return this.optionPanel.getSelectableCount();
    }
    
    @Override
    public int count() {
        return this.result;
    }
}
