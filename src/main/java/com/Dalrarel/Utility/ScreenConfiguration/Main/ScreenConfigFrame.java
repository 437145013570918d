/*
 * Main window of the layout editor. It builds the Swing panels around a MainController, keeps one
 * LayoutPanel as the open document, and routes toolbar commands, keys and document events into
 * that document. Saving writes the layout as a LayoutTrace in block 4 through BinaryFileWriter2,
 * opening reads it back, and importTraces turns other trace files into text reports. Edits set
 * layoutChanged, loading or saving clears it, and confirmDiscardChanges reads it before a layout
 * is replaced. Many commands return at once while document is null, so loadLayout must run before
 * editing has any effect.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import com.Dalrarel.Applets.MainController;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter2;
import com.Dalrarel.Kernel.BinaryTrace.LayoutTrace;
import com.Dalrarel.Kernel.BinaryTrace.LinkTrafficRecord;
import com.Dalrarel.Kernel.BinaryTrace.MachineInfoRecord;
import com.Dalrarel.Kernel.BinaryTrace.MachineRecord;
import com.Dalrarel.Kernel.BinaryTrace.DictionaryRecord;
import com.Dalrarel.Kernel.BinaryTrace.TraceBlock;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.ComponentEvent3;
import com.Dalrarel.view.model.SelectionEvent;
import com.Dalrarel.settings.menu.ComponentContext;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.settings.FilePathProvider;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ScreenConfigFrame extends JFrame implements ScreenCommands, ScreenConstants {

    private static final long serialVersionUID = 1L;

    /**
     * Set by event types 7 and 9 and by addNewComponent; cleared by loadLayout, openLayout and a
     * completed saveToFile.
     */
    boolean layoutChanged = false;

    /**
     * Shared by open and save, so the last folder used carries over to the next dialog; saveToFile
     * also rereads its selected file for the overwrite check.
     */
    private JFileChooser fileChooser = new JFileChooser();

    /**
     * The open layout; it stays null until loadLayout first runs.
     */
    LayoutPanel document = null;

    private ToolbarPanel toolBar;

    ModeSelector modePanel = new ModeSelector(this);

    private ComponentDialog componentPanel;

    /**
     * Kind 1 dialog that shows the selected panel's properties; it has package access because
     * LayoutRefreshTask shows it.
     */
    ComponentDialog propertyPanel;

    private LayoutDialog listPanel = new LayoutDialog(this, 0);

    /**
     * Opened on the document by showListPanel; the show methods hide propertyPanel when this one
     * opens, and the reverse, and Escape closes this one first.
     */
    private LayoutDialog gridPanel = new LayoutDialog(this, 1);

    private IconTabbedPane treePanel;

    private MainController context;

    private LayoutCollection componentFactory;

    private SelectionToggle selectionToggle;

    private ComponentSelector infoPanel;

    /**
     * Hand-off slot for LayoutRefreshTask, which reads it only when it runs, so a second
     * addComponent before then replaces the first component.
     */
    LayoutComponent pendingComponent;

    private JPanel centerPanel = new JPanel(new BorderLayout());

    private JPanel eastPanel = new JPanel(new BorderLayout());

    private JPanel northPanel = new JPanel(new BorderLayout());

    private JPanel westPanel = new JPanel(new BorderLayout());

    private JPanel contentPane;

    private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    FilePathProvider resources;

    public ScreenConfigFrame() {

        contentPane = (JPanel) getContentPane();

        setTitle("Dalrarel Screen Configuration Uility - Untitled");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        eastPanel.setBorder(BorderFactory.createEtchedBorder());

        listPanel.setVisible(false);
        gridPanel.setVisible(false);

        // The controller must exist first, because componentFactory, resources and every
        // registry-backed widget below come from its primaryRegistry.
        context = new MainController(false, centerPanel, null, 0);

        componentFactory = (LayoutCollection) context.primaryRegistry.getState(28);

        resources = (FilePathProvider) context.primaryRegistry.getState(6);

        ComponentContext componentContext = new ComponentContext(context.primaryRegistry, context.mainView);

        componentFactory.swingComponent = contentPane;
        componentFactory.designMode = true;

        treePanel = new IconTabbedPane(context.primaryRegistry, modePanel);

        selectionToggle = new SelectionToggle(resources, modePanel);

        infoPanel = new ComponentSelector(modePanel);

        toolBar = new ToolbarPanel(resources, this);

        toolBar.getComponent().setMinimumSize(new Dimension(100, 500));
        toolBar.getComponent().setPreferredSize(new Dimension(100, 500));

        westPanel.add(selectionToggle.getComponent(), BorderLayout.EAST);
        westPanel.add(modePanel.getComponent(), BorderLayout.CENTER);

        northPanel.add(treePanel.getComponent(), BorderLayout.CENTER);
        northPanel.add(westPanel, BorderLayout.WEST);

        northPanel.add(infoPanel.getComponent(), BorderLayout.EAST);

        eastPanel.add(toolBar.getComponent(), BorderLayout.NORTH);

        contentPane.add(centerPanel, BorderLayout.CENTER);
        contentPane.add(northPanel, BorderLayout.NORTH);
        contentPane.add(eastPanel, BorderLayout.EAST);

        // The pane must be focusable to receive key events; FrameKeyAdapter hands them to
        // handleKey.
        contentPane.setFocusable(true);
        contentPane.addKeyListener(new FrameKeyAdapter(this));

        // initialize the component property dialog class

        componentPanel = new ComponentDialog(componentContext, context.primaryRegistry, this, 0);

        // Kind 0 (componentPanel) shows newly created children from handleEditEvent, while kind 1
        // shows the properties of the selection.
        propertyPanel = new ComponentDialog(componentContext, context.primaryRegistry, this, 1);

        // define default locations

        fileChooser.setCurrentDirectory(new File(resources.screenUtilityDir));

        modePanel.setMode(ScreenCommands.MODE_NORMAL);
    }

    @Override
    public void renameLayout(String newName) {

        if (document == null) {
            return;
        }

        // Each panel whose className exactly equals the old layout name gets the new name. For
        // example, renaming "Main" to "Top" changes children with className "Main" and leaves
        // "Other" alone.
        for (int i = 0; i < document.panels.size(); i++) {

            LayoutComponent child = document.panels.get(i);

            if (child.state.className.compareTo(document.name) == 0) {
                child.state.className = newName;// set new layout name
            }
        }
        // The name changes only after the loop, because the loop compares against the old name.
        document.name = newName;

        setTitle("Dalrarel Screen Configuration Uility - " + document.name);
    }

    @Override
    public void setNotes(String notes) {

        if (document == null) {
            return;
        }

        // Notes go into the document's title field, the same field addNewComponent fills with the
        // class name.
        document.title = notes;
    }

    @Override
    public void setHeading(String heading) {

        if (document == null) {
            return;
        }

        document.setString(1, heading);
    }

    @Override
    public void setCaption(String caption) {

        if (document == null) {
            return;
        }
        // A blank or whitespace-only caption is stored as null; any other caption is kept
        // untrimmed, so " A " stays " A ".
        document.setString(0, caption.trim().length() > 0 ? caption : null);

    }

    @Override
    public void setPosition(int position) {
        if (document == null) {
            return;
        }

        document.setFlags(position);
    }

    @Override
    public void addNewComponent(String baseName, int minWidth, int minHeight, //
            String typeName, String className, String heading) {

        String displayName = baseName;

        // user is adding a new layout

        LayoutPanel spanel = new LayoutPanel(displayName, minWidth, minHeight, //
                null, context.primaryRegistry);

        spanel.title = className;

        // loadLayout makes the new panel the open document, and the heading is written into it
        // afterwards.
        loadLayout(spanel);
        spanel.setString(1, heading);

        modePanel.setMode(MODE_MOVE);

        // Set after loadLayout, which clears the flag, so a newly created layout counts as
        // unsaved.
        layoutChanged = true;
    }

    @Override
    public void addComponent(LayoutComponent comp) {
        // Registers comp with its own structure and attaches it to its container at index 0, then
        // sets panel mode 1 and refreshes the info panel.
        comp.state.structure.addPanel(comp);
        comp.attachChild(comp.state.container, 0);
        comp.state.structure.setPanelMode(1);
        infoPanel.update(document);

        this.pendingComponent = comp;

        // Selecting the new component and showing its properties wait for a later event-queue
        // turn.
        SwingUtilities.invokeLater(new LayoutRefreshTask(this));

    }

    /**
     * Dispatches on the event type. Types 6 and 7 refresh an open property panel, the info panel
     * and the toolbar, and 7 also marks the layout changed. Type 8 shows the focused panel's
     * properties, and type 9 creates a new child. Any other type is ignored.
     */
    void handleEditEvent(ComponentEvent2 event) {

        if (event.type == 6) {
            // The property panel is refreshed only if it is already open; with nothing selected it
            // is hidden instead.
            if (propertyPanel.isVisible()) {
                if (document.getSelectedPanel() == null) {
                    propertyPanel.setVisible(false);
                }
                else {
                    propertyPanel.show(document.getSelectedPanel());
                }
            }
            infoPanel.update(document.getSelectedPanel());
            updateToolbarState();
        }
        else if (event.type == 7) {
            layoutChanged = true;

            if (propertyPanel.isVisible()) {
                propertyPanel.show(document.getSelectedPanel());
            }
            infoPanel.update(document.getSelectedPanel());
            updateToolbarState();
        }
        else if (event.type == 8) {
            infoPanel.update(document.getFocusedPanel());
            showPropertyPanel();
        }
        else if (event.type == 9) {
            OptionMenu menuOption = treePanel.getSelectedType();

            // If no type is chosen in the tree, nothing is created and the layout is not marked
            // changed.
            if (menuOption == null) {
                return;
            }

            layoutChanged = true;

            ComponentEvent3 event3 = (ComponentEvent3) event;

            String baseName;

            int nsuffix = 1;

            // find the first unused name for the new panel
            for (baseName = menuOption.menuName + nsuffix; document.getPanelByName(baseName) != null; //
            baseName = menuOption.menuName + nsuffix) {
                // Suffixes count up from 1 until a name is free. For example, menuName "Button"
                // with Button1 and Button2 present gives Button3.
                nsuffix++;
            }

            // add the panel

            ComponentDescriptor spec = new ComponentDescriptor(1);

            spec.caption = baseName;
            spec.name = baseName;
            spec.id = menuOption.order;
            spec.description = "";
            spec.x = event3.callback.x;
            spec.y = event3.callback.y;
            spec.width = event3.callback.width;
            spec.height = event3.callback.height;

            spec.container = event3.callback.container;

            // A child without a container goes onto the document's display panel.
            if (spec.container == null) {
                spec.container = document.getDisplayPanel();
            }

            // className links the child to its container's name; renameLayout later matches that
            // name against the layout name.
            spec.className = spec.container.state.name;

            LayoutComponent child = componentFactory.componentFactory.createChild(spec, context.primaryRegistry);

            child.copyDefaults();
            // The structure must be set before getVisiblePanels is called on it.
            child.state.structure = document;

            if (child.state.structure.getVisiblePanels(child).size() == 0) {

                // just display error message and return

                JOptionPane.showMessageDialog(new JOptionPane(), "Can NOT add any more components!!!" + //
                        "\n" + "Verify your Layout and Components settings.", //
                        "Component Creation Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The child goes to the creation dialog and is not added to the document here.
            componentPanel.show(child);
        }
    }

    /**
     * Shows a save dialog preset to filePath and returns the chosen path, or an empty string on
     * cancel, which callers test for.
     */
    private String chooseSaveFile(String filePath) {

        fileChooser.setSelectedFile(new File(filePath));

        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile().getPath();
        }

        return "";
    }

    private String chooseOpenFile() {

        // Clears any earlier selection so the open dialog starts with no preset name.
        fileChooser.setSelectedFile(new File(""));

        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile().getPath();

        }

        return "";
    }

    /**
     * Returns false when nothing is open or the user cancels at any prompt, and true after
     * writing. The suggested name is the layout name plus ".bin".
     */
    private boolean saveToFile() {

        if (document == null) {
            return false;
        }

        String filePath = chooseSaveFile(document.name + ".bin");

        if (filePath.compareTo("") == 0) {
            return false;
        }

        // Repeats until the chosen file does not exist or the user agrees to overwrite it;
        // answering No reopens the chooser, and cancelling there returns false.
        while (true) {

            if (fileChooser.getSelectedFile().exists() == false) {
                break;
            }

            int option = JOptionPane.showConfirmDialog(this, "This file already exists. Do you want to overwrite the exisiting file?", "Overwrite?", JOptionPane.YES_NO_OPTION);

            if (option == JOptionPane.YES_OPTION) {
                break;
            }

            filePath = chooseSaveFile(document.name + ".bin");

            if (filePath.compareTo("") == 0) {

                return false;
            }
        }

        BinaryFileWriter2 outputFile = new BinaryFileWriter2(context.primaryRegistry);

        // The file holds one LayoutTrace record in block 4, which openLayout expects as the first
        // record of that block.
        TraceBlock block = outputFile.getBlock(4);

        LayoutTrace trace = new LayoutTrace(4, 1, //
                context.primaryRegistry);

        trace.setLayout(document);
        block.addRecord(trace);

        outputFile.save(filePath);

        layoutChanged = false;

        return true;
    }

    /**
     * Returns true when the caller must stop: the user cancels or closes the prompt, or answers
     * Yes and the save then fails or is cancelled. It returns false when nothing changed, on No,
     * or after a completed save.
     */
    private boolean confirmDiscardChanges() {

        if (layoutChanged) {

            // check if previous layout changes should be saved

            int option = JOptionPane.showConfirmDialog(this, "The current layout has changed." + //
                    " Press Yes to save the changes, or No to discard them.", //
                    "Save changes?", JOptionPane.YES_NO_CANCEL_OPTION);

            if (option == JOptionPane.CANCEL_OPTION || option == JOptionPane.CLOSED_OPTION) {
                return true;
            }

            if (option == JOptionPane.YES_OPTION) {

                if (saveToFile() == false) {
                    return true;
                }
            }

        }

        return false;
    }

    void handleKey(KeyEvent e) {

        if (document == null) {
            return;
        }

        // F11, F12 and Delete act only while toolbar buttons 3, 4 and 5 are enabled, so these keys
        // follow the same rules that updateToolbarState applies to the buttons.
        if (e.getKeyCode() == KeyEvent.VK_F11) {
            if (toolBar.isButtonEnabled(3)) {
                showPropertyPanel();
            }
        }
        else if (e.getKeyCode() == KeyEvent.VK_F12) {
            if (toolBar.isButtonEnabled(4)) {
                showListPanel();
            }
        }
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Each Escape press undoes one step: the grid panel closes first, then the property
            // panel, then a mode other than normal returns to normal.
            if (gridPanel.isVisible()) {
                gridPanel.setVisible(false);
            }
            else if (propertyPanel.isVisible()) {
                propertyPanel.setVisible(false);

            }
            else if (modePanel.getMode() != MODE_NORMAL) {
                modePanel.setMode(ScreenCommands.MODE_NORMAL);

            }
        }
        else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            if (toolBar.isButtonEnabled(5)) {
                deleteSelected(true);
            }
        }
        else if ((e.getKeyCode() == KeyEvent.VK_RIGHT) //
                || (e.getKeyCode() == KeyEvent.VK_LEFT) //
                || (e.getKeyCode() == KeyEvent.VK_UP) //
                || (e.getKeyCode() == KeyEvent.VK_DOWN) //
        ) {
            // Arrow keys force select mode and then move the selection: Right or Up passes true to
            // nextPanel, and Left or Down passes false.
            if (modePanel.getMode() != MODE_SELECT) {
                modePanel.setMode(ScreenCommands.MODE_SELECT);
            }

            document.setSelectedPanel(document.nextPanel(//
                    (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_UP)));

        }

    }

    void handleSelectionEvent(SelectionEvent event) {
        // Keys reported by the document through SelectionEventForwarder get the same handling as
        // keys on the content pane.
        handleKey(event.keyEvent);
    }

    private void loadLayout(LayoutPanel layout) {

        layoutChanged = false;
        toolBar.setButtonEnabled(2, true);

        // The collection is emptied first so that it holds only the new layout.
        componentFactory.clearLayouts();
        this.document = layout;

        componentFactory.addLayout(layout);

        setTitle("Dalrarel Screen Configuration Uility - " + layout.name);

        // Each new LayoutPanel needs its own forwarders so that its events and keys reach this
        // frame.
        document.eventListener = new EditEventForwarder(this);
        document.keyListener = new SelectionEventForwarder(this);

        infoPanel.update(document);

    }

    private void refreshView(boolean showSelected, boolean forceUpdate) {

        if (document == null) {
            return;
        }

        // showSelected selects the focused panel or clears the selection; forceUpdate is also
        // copied into forwardMode, and of the calls in setMode only move mode passes true.
        componentFactory.setFlags(showSelected, forceUpdate);
        componentFactory.forwardMode = forceUpdate;

        document.setSelectedPanel(showSelected ? document.getFocusedPanel() : null);

        updateToolbarState();
    }

    /**
     * Indicate to the user which buttons are now enabled or disabled
     */
    private void updateToolbarState() {

        // All three buttons are disabled first and then re-enabled: 4 whenever a document is open,
        // 3 when it has at least one panel, and 5 (delete) when the selection has no children list
        // or no visible children. A selection with two visible children keeps 5 disabled.
        toolBar.setButtonEnabled(5, false);
        toolBar.setButtonEnabled(3, false);
        toolBar.setButtonEnabled(4, false);

        if (document != null) {
            toolBar.setButtonEnabled(4, true);
        }

        if (document.panels.size() > 0) {
            toolBar.setButtonEnabled(3, true);
        }

        if (document != null && document.getSelectedPanel() != null) {

            if (document.getSelectedPanel() != null && (document.getSelectedPanel().children == null //
                    || document.getSelectedPanel().countVisibleChildren() == 0)) {
                toolBar.setButtonEnabled(5, true);
            }
        }
    }

    @Override
    public void setMode(int mode) {

        // With no document, buttons 2 to 5 are disabled and the editing widgets are hidden, and
        // the requested mode has no other effect.
        if (document == null) {

            for (int i = 2; i <= 5; i++) {
                toolBar.setButtonEnabled(i, false);
            }

            modePanel.getComponent().setVisible(false);
            infoPanel.getComponent().setVisible(false);
            treePanel.getComponent().setVisible(false);
            selectionToggle.getComponent().setVisible(false);
            return;
        }
        // reinstate the full panel

        modePanel.getComponent().setVisible(true);
        infoPanel.getComponent().setVisible(true);
        selectionToggle.getComponent().setVisible(true);
        treePanel.getComponent().setVisible(true);

        if (mode == MODE_NORMAL) {

            // normal

            contentPane.setCursor(defaultCursor);// reset to default
            // Normal mode closes both dialogs, clears the tree highlight and clears the selection.
            selectionToggle.setSelected(false);
            propertyPanel.setVisible(false);
            gridPanel.setVisible(false);
            treePanel.clearHighlight();
            refreshView(false, false);
        }
        else if (mode == MODE_SELECT) {

            // select mode

            selectionToggle.setSelected(true);
            // Select mode selects the focused panel without forcing an update.
            refreshView(true, false);
            treePanel.clearHighlight();
            infoPanel.update(document);
        }
        else if (mode == MODE_MOVE) {

            // move mode

            contentPane.setCursor(defaultCursor);

            selectionToggle.setSelected(false);
            propertyPanel.setVisible(false);
            gridPanel.setVisible(false);
            // Move mode reselects the tree's button and refreshes with forceUpdate set and nothing
            // selected.
            treePanel.reselectButton();
            refreshView(false, true);

        }
    }

    @Override
    public void deselectAll() {

        if (document == null) {
            return;
        }

        document.refreshAllPanels();
    }

    @Override
    public void deleteSelected(boolean confirm) {
        if (document == null) {
            return;
        }

        LayoutComponent panel = document.getSelectedPanel();

        if (panel == null) {
            return;
        }

        String s = "Are Sure you want to delete component: " + panel.state.name + " ?";

        Object[] options = { "Yes", "No" };

        // showOptionDialog returns the index of the chosen button, so "Yes" at index 0 matches
        // YES_OPTION; "No" or closing the dialog aborts the delete.
        int n = JOptionPane.showOptionDialog(null, s, "Delete Confirmation Screen", //
                JOptionPane.OK_CANCEL_OPTION, //
                JOptionPane.ERROR_MESSAGE, null, options, options[0]);

        if (n != JOptionPane.YES_OPTION) {
            return;
        }

        document.removePanel(panel);

        // After removal the selection moves to the next panel, and panel mode 1 is set again, as
        // addComponent does.
        document.setSelectedPanel(document.nextPanel(true));

        document.setPanelMode(1);

        infoPanel.update(document);

    }

    @Override
    public void exitApplication() {
        System.exit(0);
    }

    @Override
    public void newLayout() {

        // A true result means the user stopped the change, so nothing else happens.
        if (confirmDiscardChanges()) {
            return;
        }

        listPanel.open(null);

    }

    @Override
    public void openLayout() {

        if (confirmDiscardChanges()) {
            return;
        }

        String fileName = chooseOpenFile();

        if (fileName.compareTo("") == 0) {
            return;
        }
        layoutChanged = false;
        BinaryFileWriter2 infile = new BinaryFileWriter2(context.primaryRegistry);

        infile.load(fileName);

        TraceBlock infoBlock = infile.blockAt(4);

        // Block 4 must exist and its first record must be a LayoutTrace, as saveToFile writes it.
        if (infoBlock == null || infoBlock.records.size() == 0 || !(infoBlock.records.get(0) instanceof LayoutTrace)) {
            JOptionPane.showMessageDialog(this, "The selected file is not a saved layout.", //
                    "Open Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        LayoutTrace record = (LayoutTrace) infoBlock.records.get(0);

        // The stored layout becomes the document, and the editor returns to normal mode.
        loadLayout(record.layout);
        modePanel.setMode(MODE_NORMAL);
    }

    @Override
    public void saveLayout(boolean saveAs) {

        saveToFile();
    }

    @Override
    public void showPropertyPanel() {

        if (document == null) {
            return;
        }

        // Properties are shown only in select mode. Opening this panel closes the grid panel and
        // showListPanel does the reverse, so these paths never leave both visible.
        if (modePanel.getMode() != MODE_SELECT) {
            modePanel.setMode(MODE_SELECT);
        }

        if (!propertyPanel.isVisible()) {

            if (gridPanel.isVisible()) {
                gridPanel.setVisible(false);
            }

            propertyPanel.show(document.getSelectedPanel());

        }
    }

    @Override
    public void showListPanel() {

        if (modePanel.getMode() != MODE_SELECT) {
            modePanel.setMode(MODE_SELECT);
        }

        if (!gridPanel.isVisible()) {

            if (propertyPanel.isVisible()) {
                propertyPanel.setVisible(false);
            }

            gridPanel.open(document);
        }
    }

    @Override
    public void showAboutDialog() {

        AboutDialog dialog = new AboutDialog(this);
        Dimension dialogSize = dialog.getPreferredSize();
        Dimension frameSize = getSize();
        Point loc = getLocation();
        // Centres the dialog over the frame using its preferred size: a frame 800 wide at x 100
        // and a dialog 300 wide give (800 - 300) / 2 + 100 = 350.
        dialog.setLocation((frameSize.width - dialogSize.width) / 2 + loc.x, //
                (frameSize.height - dialogSize.height) / 2 + loc.y);
        // Modal, so setVisible blocks until OK or closing the window disposes the dialog.
        dialog.setModal(true);
        dialog.pack();
        dialog.setVisible(true);

    }

    // -----------------------------
    // Import Trace files
    // -----------------------------

    @Override
    public void importTraces() {

        // A separate chooser, starting in directory path 15, leaves the layout chooser's folder
        // untouched.
        JFileChooser fc = new JFileChooser();

        String tracePath = resources.getDirectoryPath(15);

        fc.setCurrentDirectory(new File(tracePath));

        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        String fileName = fc.getSelectedFile().getPath();
        String baseDir = fc.getSelectedFile().getParent() + File.separator;
        String fileNames[];
        // A zip is unpacked beside itself and its entry names are used; otherwise only the file
        // name is kept.
        if (fileName.contains(".zip")) {
            // For /data/run.zip the entries are unpacked into /data/run/ and their names are
            // returned.
            baseDir = fileName.substring(0,fileName.lastIndexOf(".zip")) + File.separator;
            fileNames = FileUtils.extractNames(fileName, baseDir);
        }
        else {
            fileNames = new String[1];
            fileNames[0] = fc.getSelectedFile().getName();
        }
        Object zipper = null;

        TraceBlock block;
        BinaryFileWriter2 reader = new BinaryFileWriter2(context.primaryRegistry);

        // One reader set to format 1 is reused and loads each file in turn.
        reader.setFormat(1);

        for ( int f=0;f<fileNames.length;f++) {
             // Every name is resolved in the chosen file's own folder, or in the folder a zip is unpacked to.
             fileName = baseDir + fileNames[f];

            // Each report is written beside its source with the extension replaced, so run1.bin
            // produces run1.txt; FileWriter overwrites an existing text file.
            String textFile = fileName.substring(0, fileName.lastIndexOf("."));

            FileWriter textWriter;

            textFile += ".txt";

            try {
                textWriter = new FileWriter(textFile);
            }
            catch (IOException e) {
                // A file whose report cannot be created is skipped without being read.
                continue;
            }

            reader.load(fileName);

            // Blocks 5, 6, 11 and 7 are written in that order, each record cast to its block's
            // record type; a missing block is skipped.
            block = reader.blockAt(5);

            if (block != null) {
                for (int i = 0; i < block.records.size(); i++) {
                    ((MachineInfoRecord) block.records.get(i)).dump(textWriter);
                }
            }

            block = reader.blockAt(6);

            if (block != null) {
                for (int i = 0; i < block.records.size(); i++) {
                    ((MachineRecord) block.records.get(i)).writeReport(textWriter);
                }
            }

            block = reader.blockAt(11);

            if (block != null) {
                for (int i = 0; i < block.records.size(); i++) {
                    ((DictionaryRecord) block.records.get(i)).dump(textWriter);
                }
            }

            block = reader.blockAt(7);

            if (block != null) {
                for (int i = 0; i < block.records.size(); i++) {
                    ((LinkTrafficRecord) block.records.get(i)).dump(textWriter);
                }
            }

            // Errors on close are ignored, so the remaining files are still processed.
            try {
                textWriter.close();
            }
            catch (IOException e) {
            }

        } // for

    }

    @Override
    public int getMode() {
        return MODE_NORMAL;
    }

    @Override
    public void setZoomLevel(int level) {
       //No-op
    }

    @Override
    public void setTabIndex(int index) {
      //No-op
    }

    @Override
    public void setGridSize(int gridSize) {
      //No-op
    }

}
