/*
 * Shows the labels of the objects in the default PID list of the shared SpDataList. getKind polls
 * the list's modified flag and rebuilds the items when it is set. Labels are read straight from
 * the list's objects, and the list UI is refreshed synchronously rather than through invokeLater.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.ListControl;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;

public class CustomPidsSelectedPanel extends ListControl {
    private ProjectNode pidList = null;

    public CustomPidsSelectedPanel() {}

    public CustomPidsSelectedPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
        // Sets bit 1024 on the shared descriptor's flags and keeps any flags already set.
        desc.flags |= 1024;
    }

    @Override
    public int getKind() {
        // Resetting modified before the rebuild means each change causes one rebuild. The result
        // is always 0.
        if (this.pidList != null && this.pidList.modified) {
            this.pidList.modified = false;
            this.updateBorderAndLayout();
        }

        return 0;
    }

    @Override
    public void onLayoutChange() {
        SpDataList lists = (SpDataList)this.layoutInfo2.store.getState(5);
        if (lists == null) {
            return;
        } else {
            this.pidList = lists.findDefaultItem();
            this.updateBorderAndLayout();
        }
    }

    private void updateBorderAndLayout() {
        if (this.pidList == null) {
            return;
        } else {
            this.clearItems();
            // The array is sized from objects before filling, so an empty list yields an empty
            // item set.
            String[] labels = new String[this.pidList.objects.size()];

            int i;
            for(i = 0; i < this.pidList.objects.size(); ++i) {
                labels[i] = this.pidList.objects.get(i).label;
            }

            this.setItems(labels);
            this.list.updateUI();
        }
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new CustomPidsSelectedPanel(desc, pad);
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int ownerId) {
        OptionMenu m = new OptionMenu(pad, "Custom List PIDs Selected", ownerId);
        m.label = "PIDs";
        this.addCommonProperties(m);
        return m;
    }

    @Override
    public void onActivate() {
        // Only drops the PID list, so getKind stops rebuilding until onLayoutChange finds a list
        // again.
        this.pidList = null;
    }
}
