/*
 * Combo box that lists the display data lists from layout store slot 6 and pushes the chosen one
 * into the module registry from slot 1. onLayoutChange rebuilds the items and preselects the one
 * whose label matches the registry's current data list. notifyValueChanged maps the selected index
 * back to the same displayLists entry and sets it on the registry, logging when trace mode is 1.
 * Item order must therefore match displayLists order for that index lookup to be correct.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.ComboBoxControl;
import com.Dalrarel.core.DisplayDataLists;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;

public class DataListSelectPanel extends ComboBoxControl {
    private DisplayDataLists dataListSource;

    private ModuleRegistry vciInterface = null;

    private ActionSelectNavigator logger;

    public DataListSelectPanel() {}

    public DataListSelectPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
        // Scratch pad slot 2 supplies the navigator used for trace logging. If it is null, only
        // logging is skipped.
        this.logger = (ActionSelectNavigator)pad.getState(2);
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new DataListSelectPanel(desc, pad);
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int ownerId) {
        OptionMenu m = new OptionMenu(pad, "Data List Select", ownerId);
        m.label = "PIDs";
        defineEditorFields(m);
        return m;
    }

    @Override
    public void onLayoutChange() {
        if (this.layoutInfo2 == null) {
            return;
        }
        this.dataListSource = (DisplayDataLists)this.layoutInfo2.store.getState(6);
        this.vciInterface = (ModuleRegistry)this.layoutInfo2.store.getState(1);
        // A missing or empty source leaves the existing items untouched.
        if (this.vciInterface == null || this.dataListSource == null || this.dataListSource.displayLists.size() == 0) {
            return;
        }
        clearChildren();

        int i;
        for (i = 0; i < this.dataListSource.displayLists.size(); i++) {
            String s = this.dataListSource.displayLists.get(i).label;
            this.comboBox.addItem(s);
            // If the registry has a current list, only the item with the matching label is
            // selected. If it has none, index 0 is reselected on every pass, so the first item
            // ends up selected.
            if (this.vciInterface.getDataList() != null) {
                if (s.compareTo(this.vciInterface.getDataList().label) == 0)
                    this.comboBox.setSelectedItem(s);
                continue;
            }
            this.comboBox.setSelectedIndex(0);
        }

        this.lastSelected = this.comboBox.getSelectedItem();
        // The row count equals the item count, so the drop-down shows every list without
        // scrolling.
        this.comboBox.setMaximumRowCount(this.comboBox.getItemCount());
        this.updating = 1;
    }

    @Override
    protected void notifyValueChanged() {
        String s = (String)this.comboBox.getSelectedItem();

        // Acts only when the selected label differs from the registry's list, so choosing the
        // current list again reaches just the base notification.
        if (this.vciInterface != null && (
                this.vciInterface.getDataList() == null || s.compareTo(this.vciInterface.getDataList().label) != 0)) {
            int i = this.comboBox.getSelectedIndex();
            ProjectNode dataList = this.dataListSource.displayLists.get(i);
            if (dataList != null) {
                this.vciInterface.setDataList(dataList);
                if (this.logger != null && this.logger.traceMode == 1)
                    this.logger.logMessage("New Data List selected: " + dataList.label);
            }
        }

        super.notifyValueChanged();
    }

    @Override
    public void onActivate() {
        this.vciInterface = null;
        super.onActivate();
    }
}
