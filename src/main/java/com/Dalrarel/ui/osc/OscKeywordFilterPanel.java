/*
 * Lists keywords of the module registry's current group, keeping only keywords for which
 * filterModules yields at least one module, and shows the values collected for them.
 * onLayoutChange reads the registry, module manager and data lists from store slots 1, 0 and 15.
 * Picking an entry writes the matching keyword into the registry's nameFilter and sets its stopped
 * flag, which OscSelectionPanel.getKind consumes to rebuild its list. The last selected index
 * survives layout changes and is restored while still in range.
 */
package com.Dalrarel.ui.osc;

import com.Dalrarel.VATFunctions.VCI.SystemDataListsInstruction;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.StringListInput;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class OscKeywordFilterPanel extends StringListInput {

private ModuleRegistry oscControl = null;
    private ModuleManager device = null;

    /**
     * Stays -1 until a selection is made, and is kept across layout changes.
     */
    private int selectedIndex = -1;
    private ArrayList<String> keywords = null;

    public OscKeywordFilterPanel() {
    }

    public OscKeywordFilterPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
    }

    @Override
    public void onLayoutChange() {
        // The list is cleared first, so every early return below leaves it empty.
        clearItems();
        if (layoutInfo2 == null) {
            return;
        }
        oscControl = (ModuleRegistry) layoutInfo2.store.getState(1);
        device = (ModuleManager) layoutInfo2.store.getState(0);
        if (oscControl == null || oscControl.groupKey == null) {
            return;
        }
        SystemDataListsInstruction vciInfo = (SystemDataListsInstruction) layoutInfo2.store.getState(15);
        if (vciInfo == null) {
            return;
        }
        keywords = vciInfo.getSortedKeys(oscControl.groupKey, oscControl.groupValue);
        ArrayList filtered = new ArrayList();
        ArrayList<String> notFound = new ArrayList();
        // drop keywords that match no module, then restore the user's filter
        String filterTemp = oscControl.nameFilter;
        for (int i = 0; i < keywords.size(); i++) {
            // filterModules is called with nameFilter set to one keyword at a time; the user's
            // filter, saved just above, is put back after the loop.
            oscControl.nameFilter = keywords.get(i);
            oscControl.filterModules(filtered,
                    vciInfo.getItems(oscControl.groupKey, oscControl.groupValue),
                    vciInfo,
                    device);
            if (filtered.size() == 0) {
                notFound.add(oscControl.nameFilter);
            }
        }
        for (int i = 0; i < notFound.size(); i++) {
            // Removal by value happens after the loop so the loop's indexes never shift. Each
            // entry in notFound removes one matching keyword.
            keywords.remove(notFound.get(i));
        }
        oscControl.nameFilter = filterTemp;

        if (keywords.size() > 0) {
            // List item i stands for keywords.get(i); onSelectionChanged relies on that to map a
            // selection back to a keyword.
            setItemsFromList(
                    vciInfo.collectValues(oscControl.groupKey, oscControl.groupValue, keywords));

            // The previous selection is restored only when it is still in range; otherwise the
            // first item is selected and remembered.
            if (selectedIndex >= 0 && selectedIndex < items.size()) {
                listView.getSelectionModel().select(selectedIndex);
            } else {
                listView.getSelectionModel().select(selectedIndex = 0);
            }
        }
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new OscKeywordFilterPanel(desc, pad);
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int updateMode) {
        OptionMenu m = new OptionMenu(pad, "OSC Filter by Keyword", updateMode);
        m.label = "OSC Controls";
        return m;
    }

    @Override
    public void onActivate() {
        // References to the registry, manager and keyword list are dropped, so selection events
        // are ignored until the next layout change.
        oscControl = null;
        device = null;
        keywords = null;
        super.onActivate();
    }

    @Override
    protected void onSelectionChanged() {
        if (oscControl == null) {
            return;
        }
        selectedIndex = listView.getSelectionModel().getSelectedIndex();

        // When the selection is cleared, the index is -1, so nameFilter keeps its old value, but
        // stopped is still set below.
        if (selectedIndex >= 0 && keywords != null && selectedIndex < keywords.size()) {
            oscControl.nameFilter = keywords.get(selectedIndex);
        }
        // This flag makes OscSelectionPanel rebuild its list on its next getKind call.
        oscControl.stopped = true;
        if (!ComponentFactory.headless) {
            state.structure.updateDisplay();
        }
    }
}
