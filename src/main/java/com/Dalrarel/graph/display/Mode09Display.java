package com.Dalrarel.graph.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.settings.menu.OptionMenu;

import java.util.ArrayList;

public class Mode09Display extends GraphDisplay {
    public Mode09Display() {
    }

    public Mode09Display(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad, false);
        this.refreshPending = true;
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new Mode09Display(desc, pad);
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int index) {
        OptionMenu menu = new OptionMenu(pad, "OBDII Mode09 DATA DISPLAY", index);
        menu.label = "Tables";
        DualTablePanel.addOptions(menu);
        return menu;
    }

    @Override
    protected boolean canLoad() {
        if (this.displayItems == null) {
            return true;
        }
        ArrayList<ConversionItem> updated = getSortedItems();
        if (updated.size() != this.displayItems.size()) {
            return true;
        }
        for (int i = 0; i < updated.size(); i++) {
            if (!updated.get(i).equals(this.displayItems.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected ArrayList<ConversionItem> getSortedItems() {
        ArrayList<ConversionItem> rawItems = new ArrayList<>();
        if (this.pidSource == null) {
            return rawItems;
        }
        // Optional list of item keys separated by \u0001; without it all items are used
        String[] keys = this.textValues[3] != null ? this.textValues[3].split("\u0001") : null;
        if (keys == null || keys.length <= 0) {
            for (int i = 0; this.pidSource.getDataList() != null && i < this.pidSource.getDataList().objects.size(); i++) {
                ConversionItem item = this.pidSource.getDataList().objects.get(i);
                if ((item.flags & 2) <= 0) {
                    for (int i2 = 0; item.children != null && i2 < item.children.size(); i2++) {
                        rawItems.add(item.children.get(i2));
                    }
                }
            }
        } else {
            for (int i3 = 0; i3 < keys.length; i3++) {
                ConversionItem found = this.pidSource.lookupModule(keys[i3], null);
                if (found != null && (found.flags & 2) == 0) {
                    for (int i4 = 0; found.children != null && i4 < found.children.size(); i4++) {
                        rawItems.add(found.children.get(i4));
                    }
                }
            }
        }
        if (this.visibleRowCount == 3) {
            return rawItems;
        }
        ArrayList<ConversionItem> results = new ArrayList<>();
        results.clear();
        for (int i5 = 0; i5 < rawItems.size(); i5++) {
            ConversionItem entry = rawItems.get(i5);
            String sortText = "";
            if (this.visibleRowCount == 0) {
                sortText = entry.pidName;
            } else if (this.visibleRowCount == 1) {
                sortText = entry.label;
            } else if (this.visibleRowCount == 2) {
                sortText = entry.getReadText();
            }
            boolean added = false;
            int j = 0;
            while (true) {
                if (j >= results.size()) {
                    break;
                }
                ConversionItem other = results.get(j);
                String compareText = "";
                if (this.visibleRowCount == 0) {
                    compareText = other.pidName;
                } else if (this.visibleRowCount == 1) {
                    compareText = other.label;
                } else if (this.visibleRowCount == 2) {
                    compareText = other.getReadText();
                }
                if (sortText.compareToIgnoreCase(compareText) <= 0) {
                    results.add(j, entry);
                    added = true;
                    break;
                }
                j++;
            }
            if (!added) {
                results.add(entry);
            }
        }
        return results;
    }
}
