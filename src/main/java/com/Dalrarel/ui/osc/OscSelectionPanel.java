/*
 * Lists the output controls that the registry's filterModules yields for its group, labelling each
 * with its pidName and, if present, its write text. The chosen one becomes the registry's
 * pendingModule, which the title, precondition and controls panels read on their layout changes.
 * onLayoutChange loads the registry, module manager and data lists from store slots 1, 0 and 15
 * and rebuilds the list. After that, getKind polls the registry's stopped flag, which the filter
 * panels set; it clears the flag and rebuilds with the new nameFilter.
 */
package com.Dalrarel.ui.osc;

import com.Dalrarel.VATFunctions.VCI.SystemDataListsInstruction;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.StringListInput;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;

import java.util.ArrayList;

public class OscSelectionPanel extends StringListInput {

private ModuleRegistry oscControl = null;
    private ModuleManager device = null;
    private ArrayValue deviceParams = null;

    /**
     * Filled by filterModules; entry i matches labels.get(i) and list row i.
     */
    private ArrayList<ConversionItem> outputs = new ArrayList();
    private ArrayList<String> labels = new ArrayList();

    /**
     * Read from scratch pad slot 2 by the descriptor constructor; the no-argument constructor
     * leaves it null.
     */
    private ActionSelectNavigator kernel;

    public OscSelectionPanel() {
    }

    public OscSelectionPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
        kernel = (ActionSelectNavigator) pad.getState(2);
    }

    private SystemDataListsInstruction vciInfo = null;

    @Override
    public int getKind() {
        // a filter panel marks the registry when the list has to be rebuilt
        if (oscControl != null && oscControl.stopped) {
            // The flag is cleared before rebuilding, so each request causes one rebuild. getKind
            // returns 0 on both paths.
            oscControl.stopped = false;
            rebuildItems();
            return 0;
        }
        return 0;
    }

    @Override
    public void onLayoutChange() {
        vciInfo = null;
        if (layoutInfo2 == null) {
            return;
        }
        oscControl = (ModuleRegistry) layoutInfo2.store.getState(1);
        device = (ModuleManager) layoutInfo2.store.getState(0);
        if (oscControl == null || oscControl.groupKey == null) {
            return;
        }
        vciInfo = (SystemDataListsInstruction) layoutInfo2.store.getState(15);
        // When slot 15 is empty, deviceParams keeps whatever an earlier layout change stored.
        if (vciInfo != null) {
            deviceParams = vciInfo.getItems(oscControl.groupKey, oscControl.groupValue);
        }
        rebuildItems();
    }

    private void rebuildItems() {
        clearItems();
        if (oscControl == null) {
            return;
        }
        // Uses the registry's current nameFilter, which the filter panels change before setting
        // stopped.
        oscControl.filterModules(outputs, deviceParams, vciInfo, device);
        labels.clear();
        for (int i = 0; i < outputs.size(); i++) {
            String txt = outputs.get(i).getWriteText();
            // For example, pidName "P1" with write text "on" gives "P1, on", and empty write text
            // gives just "P1".
            if (txt.length() > 0) {
                labels.add(outputs.get(i).pidName + ", " + txt);
            } else {
                labels.add(outputs.get(i).pidName);
            }
        }

        setItemsFromList(labels);
        // Ensures a row is selected after each rebuild, defaulting to the first.
        if (listView.getSelectionModel().getSelectedIndex() < 0) {
            listView.getSelectionModel().select(0);
        }
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new OscSelectionPanel(desc, pad);
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int updateMode) {
        OptionMenu m = new OptionMenu(pad, "OSC Selection", updateMode);
        m.label = "OSC Controls";
        return m;
    }

    @Override
    public void onActivate() {
        oscControl = null;
        device = null;
        super.onActivate();
    }

    @Override
    protected void onSelectionChanged() {
        if (oscControl == null) {
            return;
        }
        int index = listView.getSelectionModel().getSelectedIndex();
        // Out-of-range or cleared selections leave pendingModule unchanged.
        if (index >= 0 && index < outputs.size()) {
            oscControl.pendingModule = outputs.get(index);
           kernel.logMessage("Select output control: " + oscControl.pendingModule.pidName);
        }
    }
}
