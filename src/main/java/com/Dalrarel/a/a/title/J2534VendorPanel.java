/*
 * Lists the J2534 vendors reported by DalrarelUtilityWrapper, optionally filtered by the string
 * parameter, and stores the chosen vendor's key as sJ2534Vendor. onLoad builds vendorEntries and
 * the labels shown from it, so list indices equal vendorEntries indices. onLayoutChange selects
 * the entry that matches the stored key. onSelectionChanged writes a newly chosen key into
 * property sets 12 and 0 and saves set 12. The stored key is read from set 12 first, then from set
 * 0.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.Kernel.DalrarelUtilityWrapper;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.ListControl;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;

public class J2534VendorPanel extends ListControl {
    public static final int INDEX_ZERO = 0;

    public static final int INDEX_ONE = 1;

    public static final double[] DEFAULT_VALUES = new double[] { 0.0, 0.0 };

    private ArrayList<VendorEntry> vendorEntries = new ArrayList<>();

    public String[] vendorLabels = null;

    public J2534VendorPanel() {}

    public J2534VendorPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
        this.defaultValues = DEFAULT_VALUES;
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        loadTextParam(6);
        String[] vendors = DalrarelUtilityWrapper.getJ2534Vendors();
        if (vendors == null) {
            return;
        }
        // The vendor list holds key/label pairs.
        for (int i = 0; i + 1 < vendors.length; i += 2) {
            // A vendor is kept when there is no string parameter or when its label contains the
            // parameter's current value. For example, the label "Cable A" passes a filter of
            // "Cable".
            if (this.stringParam == null || vendors[i + 1].contains(this.stringParam.getCurrentValue())) {
                this.vendorEntries.add(new VendorEntry(vendors[i], vendors[i + 1]));
            }
        }
        // If no vendor remains, the list items are never set and vendorLabels stays null.
        if (this.vendorEntries.size() > 0) {
            this.vendorLabels = new String[this.vendorEntries.size()];
            for (int i = 0; i < this.vendorEntries.size(); i++) {
                this.vendorLabels[i] = this.vendorEntries.get(i).label;
            }
            setItems(this.vendorLabels);
        }
    }

    @Override
    protected void onSelectionChanged(ListSelectionEvent event) {
        int idx = this.list.getSelectedIndex();
        // Skips the index that is already stored, so choosing the current vendor again writes
        // nothing.
        if (idx >= 0 && idx != findCurrentVendorIndex()) {
            VendorEntry ve = this.vendorEntries.get(idx);
            // Both property sets receive the key, but only set 12 is saved to file.
            this.appConfig.properties[12].setProperty("sJ2534Vendor", ve.key);
            this.appConfig.properties[0].setProperty("sJ2534Vendor", ve.key);
            this.appConfig.saveFile(12);
        }
    }

    /**
     * Returns -1 when no vendor is stored or none matches.
     */
    private int findCurrentVendorIndex() {
        String curVendor = this.appConfig.properties[12].getProperty("sJ2534Vendor");
        if (curVendor == null) {
            curVendor = this.appConfig.properties[0].getProperty("sJ2534Vendor");
        }
        if (curVendor == null) {
            return -1;
        }
        // Keys must match exactly. If keys repeat, the first match wins.
        for (int i = 0; i < this.vendorEntries.size(); i++) {
            if (this.vendorEntries.get(i).key.compareTo(curVendor) == 0) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onLayoutChange() {
        // With no stored or matching vendor nothing is selected, so nothing is saved until the
        // user picks a vendor.
        setSelectedIndex(findCurrentVendorIndex());
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new J2534VendorPanel(desc, pad);
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int ownerId) {
        OptionMenu menu = new OptionMenu(pad, "J2534 SELECTION", ownerId);
        menu.label = "Extra";
        addCommonProperties(menu);
        return menu;
    }
}
