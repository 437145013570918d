/*
 * Builds a tabbed preferences editor from the preference sections in the scratch pad and writes
 * each user change back to its target. onLoad creates the tab container, and rebuildPanels adds
 * one list per shown section with one row per item, picking a checkbox group, combo box, image
 * picker, radio group, string list, text input or slider by the item's kind. Every built control
 * is kept in a typed list so setNumber can pass sizes and zoom values to it later. Event handlers
 * read the PreferenceItem or ActionOptionValue held in a control's cachedData, update the item's
 * owner, binding or global setting, and save its settings file when it has one.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.control.ComboBoxComponent;
import com.Dalrarel.a.a.widget.ListControl;
import com.Dalrarel.app.component.control.SelectableComponent;
import com.Dalrarel.a.a.widget.TextInputControl;
import com.Dalrarel.controls.widgets.TextLabel;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.PreferenceItem;
import com.Dalrarel.core.ActionOptionValue;
import com.Dalrarel.core.PreferenceSection;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.functions.InstInitUserPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * Extends LayoutComponent, and createChild returns another PreferencesTab, so the component
 * factory can build this type through it.
 */
public class PreferencesTab extends LayoutComponent {
    public static final int TYPE_NONE    = 0;
    public static final int TYPE_FLAG    = 1;
    public static final int TYPE_CHOICE  = 2;
    public static final int TYPE_NUMBER  = 3;

    public static final double[] DEFAULT_WEIGHTS = new double[]{0,1,1,1};

    public static final int SLOT_TITLE = 0;
    public static final int SLOT_CAPTION = 1;
    public static final int SLOT_VALUE = 2;
    public static final int SLOT_EXTRA = 3;
    public static final int SLOT_FILTER = 4;
    public static final int SLOT_LABEL = 5;
    public static final int SLOT_SIZE = 6;

    /**
     * Has seven entries, one per text slot; the seventh is null, and rebuildPanels treats a null
     * slot 6 text as no section filter, so every section with visible items is shown.
     */
    public static final String[] DEFAULT_NAMES = new String[]{
            "Not Specified",
            "Not Specified",
            "Not Specified",
            "Not Specified",
            "Not Specified",
            "Not Specified",
            null };
    public static final int[] DEFAULT_VALUES = new int[]{ 0,0,0,0,0,0 ,0};

    /**
     * Holds the row containers and the logo panels. rebuildPanels fills this list and the lists
     * below, and setNumber later walks them to pass size values to the built controls.
     */
    private ArrayList<LayoutComponent> panels = new ArrayList<LayoutComponent>();          // Row
    private ArrayList<LayoutComponent> checkBoxes = new ArrayList<LayoutComponent>();      // CheckBoxRow
    private ArrayList<LayoutComponent> comboBoxes = new ArrayList<LayoutComponent>();      // ComboBoxRow
    private ArrayList<LayoutComponent> radioButtons = new ArrayList<LayoutComponent>();    // RadioButtonRow
    private ArrayList<LayoutComponent> stringLists = new ArrayList<LayoutComponent>();      // StringListRow
    /**
     * Holds numeric text inputs and sliders together, so a slot 3 value from setNumber reaches
     * both kinds through their number slot 4.
     */
    private ArrayList<LayoutComponent> textInputs = new ArrayList<LayoutComponent>();      // TextInputRow
    private ArrayList<LayoutComponent> textInputStrings = new ArrayList<LayoutComponent>(); // TextInputStringRow

    private ArrayList<LayoutComponent> lists = new ArrayList<LayoutComponent>();            // one list per tab
    private ArrayList<LayoutComponent> logoButtons = new ArrayList<LayoutComponent>();      // LogoRow
    private ArrayList<LayoutComponent> logoLabels = new ArrayList<LayoutComponent>();
    /**
     * Maps each logo button to the image label in the same row; chooseImage looks up the label
     * here to show the file it picked.
     */
    private HashMap<LayoutComponent, LayoutComponent> buttonToLabel = new HashMap<LayoutComponent, LayoutComponent>();

    /**
     * Created in onLoad. getFxNode, getSwingComponent, rebuildPanels and setNumber slot 1 all
     * dereference it, so onLoad must run before any of them.
     */
    private LayoutComponent tabs;

    public PreferencesTab(){};

    /**
     * Sets the default weights, texts and integer values that the base component uses for this
     * tab's slots.
     */
    public PreferencesTab(ComponentDescriptor pCompDesc, ScratchPad pGlobalData) {
        super(pCompDesc, pGlobalData);
        defaultValues = DEFAULT_WEIGHTS;
        defaultTextValues = DEFAULT_NAMES;
        intValues = DEFAULT_VALUES;
    }

    @Override
    protected void onLoad() {

        // The tab container is attached to this component, and every section list is attached to
        // it, so clearing it in rebuildPanels removes all lists at once.
        tabs = layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 41), scratchPad);
        tabs.state.name = state.name + "_Tabs";
        tabs.attachTo(this);
        tabs.updateStyleFor(null);

        addMouseListeners(null);

    }


    @Override
    public void onStyleChanged(Catalog catalog) {
        // Each style change asks for a rebuild, but rebuildPanels returns at once after the first
        // successful build, so later style changes leave the existing rows in place.
        rebuildPanels();
    }


    /**
     * Walks the sections in scratch pad state 16 and builds one list per shown section, then one
     * row per shown item inside that list. Each row gets a control for the item's kind and starts
     * from the item's current value.
     */
    private void rebuildPanels() {

        // Once any row exists, the method returns without building again; the clearing code below
        // only runs while no rows exist.
        if (panels.size() >0)
            return;

        // Destroy all the components
        for(int i=0; i< panels.size(); i++) {
            panels.get(i).clearChildren();
        }
        panels.clear();
        for(int i=0; i< checkBoxes.size(); i++) {
            checkBoxes.get(i).clearChildren();
        }
        checkBoxes.clear();
        for(int i=0; i< comboBoxes.size(); i++) {
            comboBoxes.get(i).clearChildren();
        }
        comboBoxes.clear();
        for(int i=0; i< radioButtons.size(); i++) {
            radioButtons.get(i).clearChildren();
        }
        radioButtons.clear();
        for(int i=0; i< stringLists.size(); i++) {
            stringLists.get(i).clearChildren();
        }
        stringLists.clear();
        for(int i=0; i< textInputs.size(); i++) {
            textInputs.get(i).clearChildren();
        }
        textInputs.clear();
        for(int i=0; i< textInputStrings.size(); i++) {
            textInputStrings.get(i).clearChildren();
        }
        textInputStrings.clear();

        for(int i=0; i< lists.size(); i++) {
            lists.get(i).clearChildren();
        }
        for(int i=0; i< buttonToLabel.size(); i++) {
            buttonToLabel.get(i).clearChildren();
        }
        buttonToLabel.clear();
        for(int i=0; i< logoButtons.size(); i++) {
            logoButtons.get(i).clearChildren();
        }
        logoButtons.clear();
        for(int i=0; i< logoLabels.size(); i++) {
            logoLabels.get(i).clearChildren();
        }
        logoLabels.clear();
        lists.clear();
        // Clearing the tab container removes the section lists created by an earlier pass before
        // new ones are added.
        tabs.clearChildren();




        // With no preference data in the scratch pad the tab container is left empty and no rows
        // are built.
        InstInitUserPreferences groups = (InstInitUserPreferences) scratchPad.getState(16);
        if (groups == null)
            return;
        for(int g=0; g < groups.groups.size(); g++) {
            PreferenceSection section = groups.groups.get(g);
            // A section with no visible items gets no list at all, which keeps empty lists out of
            // the tab container.
            if (section.countVisible() == 0)
                continue;

            // slot 6 holds the only custom group to display, if any
            if ((textValues[6] != null) &&
                    (textValues[6].compareTo(section.title) != 0)) {
                continue;
            }

            // Each shown section gets its own list, captioned with the section description and
            // stored in lists.
            LayoutComponent tabList = layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 94),scratchPad);
            tabList.state.caption = section.description;
            tabList.state.name = state.name + "_List";
            tabList.attachTo(tabs);
            tabList.updateStyleFor(null);

            lists.add(tabList);

            for(int i=0; i< section.items.size(); i++) {
                PreferenceItem item = section.items.get(i);
                // Items with flag bit 4 set get no row.
                if ((item.flags & 4) != 0)
                    continue;


                // read the current value of the item
                if(!layoutInfo.designMode) // if not in config mode, re-read all config values
                    InstInitUserPreferences.validateItem(item,globalSettings);
                // Stays 0 for items backed by a binding, since their value is text and is matched
                // by option text below, not by number.
                int currentValue = 0;

                // create the container and title panel
                LayoutComponent row = layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 1),scratchPad);
                item.panel = row;
                // Every item key must be non-empty, because charAt(0) on an empty key throws
                // StringIndexOutOfBoundsException. A leading underscore marks a row that gets no
                // caption and keeps its default visibility.
                if (item.key.charAt(0) != '_')
                    row.state.visibility = 1;
                row.state.variant = 4;
                row.state.layoutType = 1;
                row.state.heightPolicy = item.size;
                // Height is the slot height times the item's start value, plus one extra slot for
                // a captioned row. For example, a slot height of 24 with start 2 gives 72 for key
                // "Volume" and 48 for key "_Volume".
                row.state.setHeight(rowSlotHeight()
                        *(item.start + (item.key.charAt(0) == '_' ? 0 : 1)) );
                row.state.name = state.name + "_Panel";
                row.attachTo(tabList);
                row.updateStyleFor(null);
                panels.add(row);

                // Underscore keys get an empty caption, which matches the missing caption slot in
                // the height above.
                row.setString(1, (item.key.charAt(0) != '_' ? item.key : ""));

                // read the value of the item
                if(item.owner != null)
                    currentValue  = (int)(item.owner.getValue());
                else if (item.binding != null)
                    currentValue = 0;
                else
                    currentValue = globalSettings.getSettingValue(item.code);

                // Chooses the option to preselect: a bound item matches on option text, and any
                // other item matches on option position. When several options match the last one
                // wins, and when none match the first option is used.
                int selectedItem = 0;
                for(int j=0; j<item.children.size(); j++) {
                    ActionOptionValue option = item.children.get(j);
                    if (item.binding != null) {
                        if(option.text.compareTo(item.binding.getCurrentValue()) == 0)
                            selectedItem = j;
                    }
                    else if(currentValue == option.position)
                        selectedItem = j;
                }

                // check for boxes
                if (item.kind == 0)     {
                    // One checkbox per option, each holding its option in cachedData so
                    // onCheckBoxToggled can reach the option's position and parent item.
                    for(int j=0; j<item.children.size(); j++) {
                        ActionOptionValue option = item.children.get(j);
                        LayoutComponent rowItem = layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 63),scratchPad);
                        rowItem.cachedData = option;
                        if ((item.flags & 8) != 0)
                            rowItem.state.flags |= 2;
                        rowItem.state.name = state.name + "_CheckBox";
                        rowItem.attachTo(row);
                        rowItem.updateStyleFor(null);

                        rowItem.setString(0, option.text);
                        // The current value is a bit mask, and a box starts checked when its
                        // option's bits overlap it. For example, value 6 checks the option with
                        // position 4 but not the one with position 1.
                        rowItem.getSelectionCount(((currentValue & option.position) > 0));

                        // Events from this control are passed to a handler built with this tab, so
                        // any change to the checkbox goes through the relay entry points at the
                        // end of the class.
                        rowItem.eventHandler = new RelayEventA(this);
                        checkBoxes.add(rowItem);
                    }
                }
                else if (item.kind == 1)   {
                    // combo box
                    LayoutComponent rowItem = layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 45),scratchPad);
                    // The combo box holds the whole item in cachedData, so onComboSelected can
                    // turn the selected index back into an option.
                    if ((item.flags & 8) != 0)
                        rowItem.state.flags |= 1;
                    rowItem.state.flags |= 2;
                    rowItem.cachedData = item;
                    rowItem.state.name = state.name + "_ComboBox";
                    rowItem.attachTo(row);
                    rowItem.updateStyleFor(null);
                    rowItem.eventHandler = new RelayEventB(this);
                    comboBoxes.add(rowItem);

                    // Option texts are passed in child order, so a combo index maps directly to
                    // item.children. setSelectedIndex runs only after setItems has filled the
                    // list.
                    String[] items = new String[item.children.size()];
                    for(int j=0; j<item.children.size(); j++)
                        items[j] = item.children.get(j).text;

                    ((ComboBoxComponent) rowItem).setItems(items);
                    ((ComboBoxComponent) rowItem).setSelectedIndex(selectedItem);
                }
                else if (item.kind == 7) {
                    // An image row: a panel holding a label that shows the picture, plus a "..."
                    // button that opens the file chooser.
                    LayoutComponent logoPanel = layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 1),scratchPad);
                    logoPanel.cachedData = item;
                    if (item.key.charAt(0) != '_')
                        logoPanel.state.visibility = 1;

                    logoPanel.state.variant = 1;
                    logoPanel.state.name = state.name + "_LogoPanel";
                    logoPanel.state.setHeight( rowSlotHeight() * (item.start + (item.key.charAt(0) == '_' ? 0 : 1)) );
                    // The logo parts are attached to nothing and then joined with addChild, so the
                    // logo panel ends up inside the row and the label and button inside the logo
                    // panel.
                    logoPanel.attachTo(null);
                    logoPanel.updateStyleFor(null);

                    LayoutComponent logoTitle = layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 0),scratchPad);
                    logoTitle.state.alignment = 3;
                    logoTitle.cachedData = item;
                    logoTitle.state.name = state.name + "_LogoLable";
                    logoTitle.attachTo(null);
                    logoTitle.updateStyleFor(null);
                    if (item.settings != null) {
                        // The stored image file name is read from the item's settings under its
                        // key. A missing property gives null, and loadImage then returns without
                        // changing the label.
                        String image = item.settings.getProperty(item.key, null);
                        logoTitle.setString(0, image);
                        loadImage(image, logoTitle);
                    }

                    logoPanel.addChild(logoTitle);

                    // cachedData is assigned twice with the same item, so the button holds the
                    // item in cachedData when chooseImage reads it.
                    LayoutComponent logoButton = layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 15),scratchPad);
                    logoButton.cachedData = item;
                    logoButton.state.flags |= 2;
                    logoButton.state.alignment = 4;
                    logoButton.cachedData = item;
                    logoButton.state.name = state.name + "_LogoButton";
                    logoButton.attachTo(null);
                    logoButton.updateStyleFor(null);
                    logoButton.setString(0, "...");
                    logoButton.eventHandler = new RelayEventC(this);

                    logoPanel.addChild(logoButton);

                    logoLabels.add(logoTitle);
                    logoButtons.add(logoButton);
                    // Links the button to its label so chooseImage can update the label that
                    // belongs to the button that fired.
                    buttonToLabel.put(logoButton, logoTitle);

                    // The logo panel is added to panels, so slot 2 values from setNumber reach it
                    // too.
                    panels.add(logoPanel);
                    row.addChild(logoPanel);
                }
                else if (item.kind == 2)    {
                    // radio buttons
                    LayoutComponent rowItem = layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 22),scratchPad);

                    if ((item.flags & 8) != 0)
                        rowItem.state.flags |= 2;
                    rowItem.state.flags |= 8;
                    rowItem.cachedData = item;
                    rowItem.state.name = state.name + "_RadioButton";
                    rowItem.attachTo(row);
                    rowItem.updateStyleFor(null);
                    rowItem.setNumber(2, 0.0);
                    rowItem.eventHandler = new RelayEventD(this);
                    radioButtons.add(rowItem);

                    // option labels separated by \001
                    String text = "";
                    // Joins the option texts with \001 and leaves no trailing separator. For
                    // example, "Low", "Mid", "High" becomes "Low\001Mid\001High".
                    for(int j=0; j<item.children.size(); j++) {
                        ActionOptionValue option = item.children.get(j);
                        text += option.text + (j < (item.children.size()-1) ? "\001" : "");
                    }
                    rowItem.setString(0, text);

                    ((SelectableComponent) rowItem).setSelectedAt(selectedItem, true);
                }
                else if (item.kind == 3)  {
                    // string list
                    LayoutComponent rowItem = layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 4),scratchPad);
                    // A set flag bit 8 on the item maps to bit 0x100 here, while the other control
                    // kinds use different bits.
                    if ((item.flags & 8) != 0)
                        rowItem.state.flags |= 0x100;
                    rowItem.cachedData = item;
                    rowItem.state.name = state.name + "_StringList";
                    rowItem.attachTo(row);
                    rowItem.updateStyleFor(null);

                    rowItem.eventHandler = new RelayEventE(this);
                    stringLists.add(rowItem);

                    // Texts follow child order, so a list index in onListSelected maps straight to
                    // item.children.
                    String[] items = new String[item.children.size()];
                    for(int j=0; j<item.children.size(); j++)
                        items[j] = item.children.get(j).text;

                    ((ListControl) rowItem).setItemsAt(items, selectedItem);
                }
                else if (item.kind == 4)   {
                    // numeric text input
                    LayoutComponent rowItem = layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 17),scratchPad);
                    if ((item.flags & 8) != 0)
                        rowItem.state.flags |= 4;
                    rowItem.cachedData = item;
                    rowItem.state.name = state.name + "_TextInput";
                    rowItem.attachTo(row);
                    rowItem.updateStyleFor(null);

                    // fill the subcontrols with data
                    if (item.maxValue > item.minValue) {
                        // A range is only applied when max is strictly greater than min, so an
                        // item with equal bounds or a zero range gets none.
                        rowItem.setNumber(4, 5.0);
                        rowItem.setNumber(6, item.minValue);
                        rowItem.setNumber(7, item.maxValue);
                    }

                    rowItem.eventHandler = new RelayEventF(this);

                    // Runs after the range block, so flag 0x10 makes item.row replace the 5.0
                    // written to number slot 4.
                    if ((item.flags & 0x10) != 0)
                        rowItem.setNumber(4, item.row);

                    // Numeric inputs go into textInputs, which setNumber uses to pass slot 3
                    // values to them through slot 4.
                    textInputs.add(rowItem);

                    // assign the current value
                    if (item.binding != null)
                        rowItem.setString(1, item.binding.getCurrentValue());
                    else
                        rowItem.setString(1, String.valueOf(currentValue));
                }
                else if (item.kind == 6)   {
                    // string text input
                    LayoutComponent rowItem = layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 17),scratchPad);
                    if ((item.flags & 8) != 0)
                        rowItem.state.flags |= 4;
                    rowItem.cachedData = item;
                    rowItem.state.name = state.name + "_TextInputString";
                    rowItem.attachTo(row);
                    rowItem.updateStyleFor(null);

                    // String inputs are kept apart from numeric ones so onLayoutChange can refresh
                    // them from their bindings.
                    rowItem.eventHandler = new RelayEventG(this);

                    textInputStrings.add(rowItem);

                    // assign the current value
                    if (item.binding != null)
                        rowItem.setString(1, item.binding.getCurrentValue());
                    else
                        rowItem.setString(1, "");
                }
                else if (item.kind == 5)   {
                    // slider
                    LayoutComponent rowItem = layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 6),scratchPad);
                    if ((item.flags & 8) != 0)
                        rowItem.state.flags |= 4;
                    rowItem.cachedData = item;
                    rowItem.state.name = state.name + "_Slider";
                    rowItem.attachTo(row);
                    rowItem.updateStyleFor(null);

                    // The minimum goes to slot 1 and the maximum to slot 0, and only when max is
                    // greater than min.
                    if (item.maxValue > item.minValue) {
                        rowItem.setNumber(1, item.minValue);
                        rowItem.setNumber(0, item.maxValue);
                    }

                    rowItem.eventHandler = new RelayEventH(this);
                    // Sliders share the textInputs list with numeric inputs, so setNumber slot 3
                    // also writes their number slot 4.
                    textInputs.add(rowItem);
                    // The current value is set last, after any range has been applied.
                    rowItem.setNumber(2, currentValue);
                }
            }
        }
    }


    @Override
    public void onLayoutChange() {
        // Since rebuildPanels builds only once, this loop is what brings the string fields up to
        // date with the current values of their bindings after the first build.
        rebuildPanels();

        for (int i=0; i< textInputStrings.size(); i++) {
            LayoutComponent row = textInputStrings.get(i);
            PreferenceItem item = (PreferenceItem) row.cachedData;
            if (item != null) {
                if (item.binding != null) {
                    row.setString(1, item.binding.getCurrentValue());
                }
            }
        }
    }

    /**
     * Handles only event type 4 from a control that carries its item. The value is cut to an int
     * and written both to the owner, when there is one, and to the global setting for the item's
     * code.
     */
    protected void onSliderChanged(ComponentEvent2 e)	{
        if ((e.type == 4) && (e.source != null) && (e.source.cachedData != null)) {
            PreferenceItem option = (PreferenceItem)e.source.cachedData;
            int value = (int)e.value;
            if(option.owner != null)
                option.owner.setValue(value);
            globalSettings.setSettingValue(option.code, value);
            // Items backed by a settings file keep the new value as text under their key, and the
            // file is saved by its property index.
            if (option.settings != null) {
                option.settings.setProperty(option.key, String.valueOf(value));
                appConfig.saveFile(option.propertyIndex);
            }

            // Item code 28 also makes the layout manager activate the current layout.
            if (option.code == 28) {
                layoutInfo.activateCurrentLayout();
            }
        }
    }

    /**
     * Shows the named image from the image folder on a TextLabel's JavaFX label. A null name
     * leaves the label as it is, and a missing file removes the graphic.
     */
    private void loadImage(String pFileName, LayoutComponent label)	{

        if(pFileName == null)
            return;
        String fileName = getImageFolder() + pFileName;
        File f = new File(fileName);
        if(f.exists()) {
            // Loads the picture scaled to fit 100 by 100 pixels, keeping its aspect ratio and
            // using smooth scaling.
            javafx.scene.image.Image img = new javafx.scene.image.Image(f.toURI().toString(), 100, 100, true, true);
            ((javafx.scene.control.Label)((TextLabel)label).getFxNode()).setGraphic(new javafx.scene.image.ImageView(img));
        }
        else {
            ((javafx.scene.control.Label)((TextLabel)label).getFxNode()).setGraphic(null);

            // The missing-file message is logged only when config option 30 is enabled.
            if (globalSettings.isConfigEnabled(30)) {
                logger.log(0, 0, "file does not exists: " + fileName);
            }
        }

    }

    /**
     * The image folder path is built by plain string concatenation with the file name, so the
     * returned path must end with a separator.
     */
    private String getImageFolder() {
        return pathNames.getDirectoryPath(34);
    }


    /**
     * Handles the "..." button of an image row (event type 0). It lets the user pick an image,
     * records the file name, copies the file into the image folder and shows it in the row's
     * label.
     */
    private void chooseImage(ComponentEvent2 e)	{
        if ((e.type == 0) && (e.source != null) && (e.source.cachedData != null)) {
            PreferenceItem pi = (PreferenceItem)e.source.cachedData;

            String caption = "Select an image";
            javafx.stage.FileChooser fc = new javafx.stage.FileChooser();
            // The chooser opens in the user's home folder and lists only the five image patterns
            // added below.
            fc.setInitialDirectory(new File(System.getProperty("user.home")));

            ArrayList<String> images = new ArrayList<String>();
            images.add("*.jpg");
            images.add("*.gif");
            images.add("*.jpeg");
            images.add("*.png");
            images.add("*.tif");
            fc.getExtensionFilters().addAll(new javafx.stage.FileChooser.ExtensionFilter("Images", images));
            fc.setTitle(caption);

            // The dialog is owned by this tab's window, so the tab's JavaFX node must be in a
            // scene when the button is pressed.
            javafx.stage.Window stage = this.getFxNode().getScene().getWindow();
            File file = fc.showOpenDialog(stage);

            // A cancelled dialog returns null, and nothing is changed.
            if(file != null) {

                File sourceFile = file;
                String fileName = sourceFile.getName();

                // Only the bare file name is stored, not the full path, which is why the file is
                // copied into the image folder below.
                if(pi.binding != null)
                    pi.binding.setValue(fileName);

                if (pi.settings != null) {
                    pi.settings.setProperty(pi.key, fileName);
                    appConfig.saveFile(pi.propertyIndex);
                }

                // Looks up the label paired with this button in rebuildPanels.
                LayoutComponent label = buttonToLabel.get(e.source);

                label.setString(0, fileName);

                // Target path of the copy inside the image folder.
                File t = new File(getImageFolder() + fileName);

                // copy the chosen image into the image folder unless it is already there
                if(!t.getPath().equals(sourceFile.getPath())) {
                    // Any file already at the target is deleted first, so the copy replaces it. A
                    // failed copy is only printed, and loadImage then finds no file and clears the
                    // graphic.
                    t.delete();
                    try {
                        FileUtils.copyFile(sourceFile, t);
                    } catch (java.io.IOException ex) {
                        ex.printStackTrace();
                    }
                }

                loadImage(fileName, label);
            }
        }

    }

    /**
     * Handles a committed numeric input (event type 15). The text is parsed, clamped to the item's
     * range and written to exactly one target.
     */
    private void onNumberEntered(ComponentEvent2 e)	{
        if ((e.type == 15) && (e.source != null) && (e.source.cachedData != null)) {
            String text = ((TextInputControl)e.source).getValue();

            int value = FileUtils.parseInt(text);
            PreferenceItem option = (PreferenceItem)e.source.cachedData;
            // Clamps only when a real range exists. For example, with min 1 and max 10 the text
            // "15" gives 10 and "0" gives 1.
            if (option.maxValue > option.minValue) {
                if (value < option.minValue)
                    value = (int) option.minValue;
                if (value > option.maxValue)
                    value = (int) option.maxValue;
            }

            // The owner takes priority over a binding, and a binding over the global setting, so
            // each entry updates just one of them.
            if(option.owner != null)
                option.owner.setValue(value);
            else if (option.binding != null)
                option.binding.setValue(text);
            else
                globalSettings.setSettingValue(option.code, value);
            // A bound item stores the raw text in its settings file, and any other item stores the
            // clamped number.
            if (option.settings != null) {
                if (option.binding != null)
                    option.settings.setProperty(option.key, text);
                else
                    option.settings.setProperty(option.key, String.valueOf(value));
                appConfig.saveFile(option.propertyIndex);
            }

            // Item code 27 makes the layout manager reset the layout without waiting.
            if (option.code == 27) {
                layoutInfo.resetLayoutAsync();
            }
        }
    }

    /**
     * Handles a committed string input (event type 15). The text is stored as entered, with no
     * parsing or clamping.
     */
    private void onTextChanged(ComponentEvent2 e)	{
        if ((e.type == 15) && (e.source != null) && (e.source.cachedData != null)) {
            String text = ((TextInputControl)e.source).getValue();

            PreferenceItem option = (PreferenceItem)e.source.cachedData;

            // Unlike onNumberEntered, the binding and the settings file are both updated when both
            // are present.
            if (option.binding != null)
                option.binding.setValue(text);
            if (option.settings != null) {
                option.settings.setProperty(option.key, text);
                appConfig.saveFile(option.propertyIndex);
            }

            if (option.code == 27) {
                layoutInfo.resetLayoutAsync();
            }
        }
    }

    /**
     * Handles a combo selection (event type 1). The selected index picks an option from
     * item.children, and that option's position or text is written back.
     */
    private void onComboSelected(ComponentEvent2 e)	{
        if ((e.type == 1) && (e.source != null) && (e.source.cachedData != null)) {
            PreferenceItem item = (PreferenceItem)e.source.cachedData;
            int index = (int)e.value;
            // An index outside the option list, such as -1, is ignored.
            if ((index >= 0) && (index < item.children.size())) {
                ActionOptionValue value = item.children.get(index);
                // The owner is taken from the item, while the binding, settings and code checks
                // use the option's parent.
                if(item.owner != null)
                    item.owner.setValue(value.position);
                else if (value.parent.binding != null)
                    value.parent.binding.setValue(value.text);
                else
                    globalSettings.setSettingValue(item.code, value.position);

                // The settings file always gets the option's position, even when the binding was
                // given the option's text.
                if (value.parent.settings != null) {
                    value.parent.settings.setProperty(value.parent.key, String.valueOf(value.position));
                    appConfig.saveFile(value.parent.propertyIndex);
                }

                if (value.parent.code == 27) {
                    layoutInfo.resetLayoutAsync();
                }
            }
        }
    }

    /**
     * Handles event type 0 whose value is 1-based: a value of 1 selects option 0, and a value of 0
     * gives index -1 and is ignored.
     */
    private void onSpinnerSelected(ComponentEvent2 e)	{
        if ((e.type == 0) && (e.source != null) && (e.source.cachedData != null)) {
            PreferenceItem item = (PreferenceItem)e.source.cachedData;
            int index = (int)e.value - 1;
            if ((index >= 0) && (index < item.children.size())) {
                ActionOptionValue value = item.children.get(index);
                if(item.owner != null)
                    item.owner.setValue(value.position);
                else if (value.parent.binding != null)
                    value.parent.binding.setValue(value.text);
                else
                    globalSettings.setSettingValue(item.code, value.position);
                if (value.parent.settings != null) {
                    value.parent.settings.setProperty(value.parent.key, String.valueOf(value.position));
                    appConfig.saveFile(value.parent.propertyIndex);
                }

                if (value.parent.code == 27) {
                    layoutInfo.resetLayoutAsync();
                }
            }
        }
    }

    /**
     * Handles a string-list selection (event type 1). The list index maps straight onto
     * item.children.
     */
    private void onListSelected(ComponentEvent2 e) {
        if ((e.type == 1) && (e.source != null) && (e.source.cachedData != null)) {
            PreferenceItem item = (PreferenceItem)e.source.cachedData;
            // Compares the event value as a double and only then casts it, so fractional values
            // inside the range are truncated to an index.
            if ((e.value >= 0) && (e.value < item.children.size())) {
                ActionOptionValue value = item.children.get((int)e.value);
                if(item.owner != null)
                    item.owner.setValue(value.position);
                else if (value.parent.binding != null)
                    value.parent.binding.setValue(value.text);
                else
                    globalSettings.setSettingValue(item.code, value.position);
                if (value.parent.settings != null) {
                    value.parent.settings.setProperty(value.parent.key, String.valueOf(value.position));
                    appConfig.saveFile(value.parent.propertyIndex);
                }

                if (value.parent.code == 27) {
                    layoutInfo.resetLayoutAsync();
                }
            }
        }
    }

    /**
     * Handles a checkbox toggle (event type 0). The checkbox's option bit is set or cleared in the
     * parent item's mask.
     */
    private void onCheckBoxToggled(ComponentEvent2 e) {
        if ((e.type == 0) && (e.source != null) && (e.source.cachedData != null)) {
            ActionOptionValue option = (ActionOptionValue)e.source.cachedData;
            // The new mask starts from the numeric source's value, or else the data block's. For
            // example, 5 with option 2 checked gives 7, and 5 with option 4 unchecked gives 1.
            int value = (option.parent.owner != null) ? (int)(option.parent.owner.getValue())
                    : globalSettings.getSettingValue(option.parent.code);
            if (e.value > 0)
                value |= option.position;
            else
                value &= ~option.position;

            // A bound item gets the toggled option's text instead of the mask, while an owner or
            // global setting gets the new mask.
            if(option.parent.owner != null)
                option.parent.owner.setValue(value);
            else if (option.parent.binding != null)
                option.parent.binding.setValue(option.text);
            else
                globalSettings.setSettingValue(option.parent.code, value);

            // The settings file stores the mask as decimal text.
            if (option.parent.settings != null) {
                option.parent.settings.setProperty(option.parent.key, String.valueOf(value));
                appConfig.saveFile(option.parent.propertyIndex);
            }
        }
    }


    // height of one row slot
    private int rowSlotHeight() {

        // Outside design mode the slot height comes from layout value 20, with a floor of 20. For
        // example, a stored 12 gives 20 and a stored 28 gives 28.
        if (!layoutInfo.designMode) {
            int value = globalSettings.getLayoutValue(20);
            if (value < 20)
                value = 20;
            return value;
        }

        // In design mode the height set through setNumber slot 0 comes first; when it is not
        // positive, layout value 69 and then its default are used.
        if (values[0] > 0)
            return (int)values[0];

        int value = globalSettings.getLayoutValue(69);
        if (value > 0)
            return value;

        return globalSettings.getLayoutDefault(69);
    }


    @Override
    public LayoutComponent createChild(ComponentDescriptor pDescriptor, ScratchPad pScratchPad) {
        // Lets the component factory build this tab from a descriptor and scratch pad.
        return new PreferencesTab(pDescriptor, pScratchPad);
    }




    @Override
    public void setString(int pSlot, String pValue) {
        // Only stores the text, with no redraw. Slot 6 filters sections, but only when
        // rebuildPanels builds.
        textValues[pSlot] = pValue;
    }


    @Override
    public void setNumber(int pSlot, double pValue) {
        // The value is stored before it is dispatched, so rowSlotHeight already sees a new slot 0
        // height.
        values[pSlot] = pValue;

        // A positive row height makes every built row take the new height; a zero or negative
        // value is stored without changing any row.
        if (pSlot == 0) {
            if (pValue > 0) {
                InstInitUserPreferences groups = (InstInitUserPreferences) scratchPad.getState(16);
                if (groups == null)
                    return;
                for (int g = 0; g < groups.groups.size(); g++) {
                    PreferenceSection section = groups.groups.get(g);
                    for (int i = 0; i < section.items.size(); i++) {
                        PreferenceItem item = section.items.get(i);
                        // Only items that got a row in rebuildPanels have a panel, so items that
                        // were skipped or hidden keep none.
                        if (item.panel != null) {
                            ((LayoutComponent) item.panel).state.setHeight(rowSlotHeight()
                                    * (item.start + (item.key.charAt(0) == '_' ? 0 : 1)));
                        }
                    }
                }
            }
        }
        else
            if (pSlot == 1)
               tabs.setNumber(0, pValue);
            else
                if (pSlot == 2) {
                    // Slot 2 is passed to every row container and logo panel through their number
                    // slot 2.
                    for (int i = 0; i < panels.size(); i++)
                        panels.get(i).setNumber(2, pValue);
                } else
                    if (pSlot == 3) {
                        // Slot 3 goes to each control kind through its own number slot: 2 for
                        // checkboxes, 3 for combo boxes, 5 for radio groups, 1 for string lists
                        // and 4 for numeric inputs and sliders. String inputs and logo parts are
                        // not in these lists.
                        for (int i = 0; i < checkBoxes.size(); i++)
                            checkBoxes.get(i).setNumber(2, pValue);
                        for (int i = 0; i < comboBoxes.size(); i++)
                            comboBoxes.get(i).setNumber(3, pValue);
                        for (int i = 0; i < radioButtons.size(); i++)
                            radioButtons.get(i).setNumber(5, pValue);
                        for (int i = 0; i < stringLists.size(); i++)
                            stringLists.get(i).setNumber(1, pValue);
                        for (int i = 0; i < textInputs.size(); i++)
                            textInputs.get(i).setNumber(4, pValue);
                    }
    }


    @Override
    public JComponent getSwingComponent() {
        // This tab has no widget of its own and shows the tab container's widget instead.
        return tabs.getSwingComponent();
    }


    @Override
    public Node getFxNode() {
        return tabs.getFxNode();
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int updateMode) {

        // Describes the editable properties of this tab: row height, three zoom switches, three
        // colors, three fonts and the section filter.
        OptionMenu result = new OptionMenu(pad, "User Preferences", updateMode);

        result.label = "Extra";

        result.addRange(0, 0, "Row Height", 2, 1000);

        result.addYesNo("Zoomable Tab", 1);
        result.addYesNo("Zoomable Caption", 2);
        result.addYesNo("Zoomable Text", 3);

        result.addSortedFlag(0, 0, "Tab Color");
        result.addSortedFlag(0, 1, "Caption Color");
        result.addSortedFlag(0, 2, "Text Color");

        result.addSortName(0, 3, "Tab Font");
        result.addSortName(0, 4, "Caption Font");
        result.addSortName(0, 5, "Text Font");

        // The 6 here matches text slot 6, which rebuildPanels reads to show only the section with
        // that title.
        result.addItem(new OptionItem(6, 10, 0, "Display Custom Group Only:", 0));

        return result;
    }

    // entry points for the event relay classes
    static void relayCheckBoxToggled(PreferencesTab tab, ComponentEvent2 e) {
        // Each relay method forwards to one private handler, and that handler checks the event
        // type and source itself, so a relay can be called with any event.
        tab.onCheckBoxToggled(e);
    }

    static void relayListSelected(PreferencesTab tab, ComponentEvent2 e) {
        tab.onListSelected(e);
    }

    static void relayChooseImage(PreferencesTab tab, ComponentEvent2 e) {
        tab.chooseImage(e);
    }

    /**
     * The spinner handler reads a 1-based value, unlike the combo and list handlers, which read a
     * 0-based index.
     */
    static void relaySpinnerSelected(PreferencesTab tab, ComponentEvent2 e) {
        tab.onSpinnerSelected(e);
    }

    static void relayComboSelected(PreferencesTab tab, ComponentEvent2 e) {
        tab.onComboSelected(e);
    }

    /**
     * Numeric entry and text entry use separate relays because numbers are parsed and clamped
     * while text is stored as entered.
     */
    static void relayNumberEntered(PreferencesTab tab, ComponentEvent2 e) {
        tab.onNumberEntered(e);
    }

    static void relayTextChanged(PreferencesTab tab, ComponentEvent2 e) {
        tab.onTextChanged(e);
    }

}
