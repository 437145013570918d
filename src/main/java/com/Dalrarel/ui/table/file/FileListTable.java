/*
 * Shows one row per file name that FileUtils.splitNames returns for pathPrefix and pathSuffix, and
 * lets the user lock, unlock or delete the selected file. buildRows fills fileNames, which
 * getSelectedPath, updateButtons and the actions then read, so a selection maps to a file only
 * after buildRows has run. A row's index is its index into fileNames. Each lock, unlock or delete
 * is followed by dispatchState(2).
 */
package com.Dalrarel.ui.table.file;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.graph.display.DualTablePanel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class FileListTable extends DualTablePanel {
    protected int[] iconColumns = {12, 13, 14};
    protected String pathPrefix = "";
    protected String pathSuffix = "";

    public FileListTable() {
    }

    protected String lockedIcon = "@icon_LockedFile.gif";

    public FileListTable(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
        // Stores the icon columns as one comma-joined string, "12,13,14" by default.
        setString(2, FileUtils.joinInts(this.iconColumns, ","));
        setRedoEnabled(true);
    }

    private List<String> fileNames = null;

    protected int addFileRow(boolean isLocked, String path, ArrayList<LayoutComponent> list) {
        LayoutComponent item1 = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
        item1.state.flags = 0x100;
        item1.attachTo((LayoutComponent) null);

        item1.setString(0, isLocked ? path + lockedIcon : path);
        item1.setNumber(2, 0);

        list.add(item1);
        // Always 0, so buildRows keeps every file row.
        return 0;
    }

    public String getSelectedPath() {
        int row = ((ComponentGroup) mainTable).getSelectedRow();
        // Returns null before the first buildRows, or when the selected row is past the list, as
        // with the placeholder row: with no files, row 0 is not below size 0.
        if (fileNames == null || row >= fileNames.size()) return null;
        return pathPrefix + fileNames.get(row);
    }

    @Override
    protected int buildRows() {
        // Cleared first so that an empty pathPrefix leaves the table with no rows, not even the
        // placeholder.
        getAllRowGroups().clear();

        if (pathPrefix.length() == 0) return 0;
        fileNames = FileUtils.splitNames(pathPrefix, pathSuffix);
        for (int i = 0; i < fileNames.size(); i++) {
            ArrayList<LayoutComponent> list = new ArrayList<LayoutComponent>();

            String path = pathPrefix + fileNames.get(i);
            if (addFileRow(FileUtils.isLocked(path), path, list) == 0) {
                getAllRowGroups().add(list);

            }

        }

        // The placeholder is added only when a prefix is set but no files are found.
        if (fileNames.size() == 0) {
            addEmptyRow();
        }

        return 0;
    }

    private void addEmptyRow() {
        ArrayList<LayoutComponent> list = new ArrayList<LayoutComponent>();
        LayoutComponent item1 = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
        item1.state.flags = 0x100;
        item1.attachTo((LayoutComponent) null);

        item1.setString(0, imageRef.translate("sNoRecordsString"));
        item1.setNumber(2, 0);

        list.add(item1);
        getAllRowGroups().add(list);
    }

    private void toggleLock(boolean b) {
        FileUtils.setLocked(getSelectedPath(), b);
        dispatchState(2);
    }

    @Override
    protected void updateButtons() {
        if (buttonCells == null) return;
        if (!ComponentFactory.enabledFlag) return;
        String path = getSelectedPath();
        // With no selected path, buttons 12 and 14 get the locked state, while button 13 gets the
        // same state as for an unlocked file.
        boolean isLocked = path != null ? FileUtils.isLocked(path) : true;
        if (buttonCells[12] != null) ((ButtonComponent) buttonCells[12]).setState(isLocked ? 0x00020000 : 0x00030000);
        if (buttonCells[13] != null) ((ButtonComponent) buttonCells[13]).setState((isLocked && path != null ? 0x00030000 : 0x00020000));
        if (buttonCells[14] != null) ((ButtonComponent) buttonCells[14]).setState(isLocked ? 0x00020000 : 0x00030000);
        super.updateButtons();
    }

    // Deletes the selected file
    private void deleteSelectedFile() {
        File file = new File(getSelectedPath());
        file.delete();
        dispatchState(2);
    }

    @Override
    public void handleAction(ComponentEvent2 event) {
        // Only type 0 events with one of these three values act; every event, handled or not,
        // still goes on to the superclass.
        if (event.type == 0) {
            if (event.value == 0x0214) {
                toggleLock(true);
            } else if (event.value == 0x0215) {
                toggleLock(false);
            } else if (event.value == 0x0216) {
                deleteSelectedFile();
            }
        }
        super.handleAction(event);
    }

}
