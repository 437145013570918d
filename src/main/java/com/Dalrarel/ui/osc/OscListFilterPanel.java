/*
 * Lists the keys of the module registry's current group, read from store slot 15. Choosing one
 * copies the selected text straight into the registry's nameFilter, sets stopped so
 * OscSelectionPanel rebuilds its list, and refreshes the display unless headless. The selected
 * index is remembered and restored on the next layout change while it is below the item count.
 */
package com.Dalrarel.ui.osc;

import com.Dalrarel.VATFunctions.VCI.SystemDataListsInstruction;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.StringListInput;
import com.Dalrarel.core.ScratchPad;

public class OscListFilterPanel extends StringListInput {

private ModuleRegistry oscControl = null;
    private int selectedIndex = -1;

    public OscListFilterPanel() {
    }

    public OscListFilterPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
    }

    @Override
    public void onLayoutChange() {
        // The list is emptied first, so a missing registry, group key or data list leaves it
        // blank.
        clearItems();
        if (layoutInfo2 == null) {
            return;
        }
        oscControl = (ModuleRegistry) layoutInfo2.store.getState(1);
        if (oscControl == null || oscControl.groupKey == null) {
            return;
        }
        SystemDataListsInstruction vciInfo = (SystemDataListsInstruction) layoutInfo2.store.getState(15);
        if (vciInfo == null) {
            return;
        }
        setItemsFromList(vciInfo.getKeys(oscControl.groupKey, oscControl.groupValue));

        if (items.size() > 0) {
            // An index from an earlier layout is reused when still valid; otherwise item 0 is
            // selected and stored.
            if (selectedIndex >= 0 && selectedIndex < items.size()) {
                listView.getSelectionModel().select(selectedIndex);
            } else {
                listView.getSelectionModel().select(selectedIndex = 0);
            }
        }
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new OscListFilterPanel(desc, pad);
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int updateMode) {
        OptionMenu m = new OptionMenu(pad, "OSC Filter By List", updateMode);
        m.label = "OSC Controls";
        return m;
    }

    @Override
    public void onActivate() {
        oscControl = null;
        super.onActivate();
    }

    @Override
    protected void onSelectionChanged() {
        if (oscControl == null) {
            return;
        }

        selectedIndex = listView.getSelectionModel().getSelectedIndex();

        // Unlike the keyword panel, the item text itself becomes the filter; a cleared selection
        // writes null.
        oscControl.nameFilter = listView.getSelectionModel().getSelectedItem();
        oscControl.stopped = true;
        if (!ComponentFactory.headless) {
            state.structure.updateDisplay();
        }
    }
}
