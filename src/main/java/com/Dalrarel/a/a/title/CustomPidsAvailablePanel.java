/*
 * Fills a list control with the names the module registry reports for the default PID list of the
 * shared SpDataList. onLayoutChange reads the data lists and the registry from the layout store.
 * getKind acts as a polling hook: it rebuilds the list whenever the PID list's loaded flag is set,
 * then clears that flag. Each rebuild replaces all items and queues a PidListRepaintTask on the
 * Swing event thread.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.ListControl;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class CustomPidsAvailablePanel extends ListControl {
    private ProjectNode pidList = null;

    private ModuleRegistry pidReader = null;

    public CustomPidsAvailablePanel() {}

    public CustomPidsAvailablePanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
    }

    @Override
    public int getKind() {
        // Clearing loaded before the rebuild means one load causes one rebuild. The method returns
        // 0 on every path.
        if (this.pidList != null && this.pidList.loaded) {
            this.pidList.loaded = false;
            updateBorderAndLayout();
        }
        return 0;
    }

    @Override
    public void onLayoutChange() {
        // Slot 5 holds the data lists and slot 1 the module registry. If either is missing, the
        // previous pidList and pidReader stay as they were.
        SpDataList lists = (SpDataList)this.layoutInfo2.store.getState(5);
        if (lists == null)
            return;
        ModuleRegistry reader = (ModuleRegistry)this.layoutInfo2.store.getState(1);
        if (reader == null)
            return;
        this.pidReader = reader;
        this.pidList = lists.findDefaultItem();
        updateBorderAndLayout();
    }

    private void updateBorderAndLayout() {
        if (this.pidList == null)
            return;
        // pidReader is non-null here: onLayoutChange sets it together with pidList, and onActivate
        // clears both.
        clearItems();
        ArrayList<String> items = new ArrayList<String>();
        this.pidReader.collectNames(this.pidList, items);
        String[] labels = new String[items.size()];
        for (int i = 0; i < items.size(); i++)
            labels[i] = items.get(i);
        setItems(labels);
        SwingUtilities.invokeLater(new PidListRepaintTask(this));
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new CustomPidsAvailablePanel(desc, pad);
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int ownerId) {
        OptionMenu m = new OptionMenu(pad, "Custom List PIDs Available", ownerId);
        m.label = "PIDs";
        addCommonProperties(m);
        return m;
    }

    @Override
    public void onActivate() {
        this.pidList = null;
        this.pidReader = null;
        super.onActivate();
    }
}
