/*
 * The combo's selected index is written to globalSettings.currentView on each selection and read
 * back into the combo on each layout change. Activation resets that index to 0. getKind enables
 * the combo only while the DriveCycleInfo in layout store slot 2 reports faults of type 'M'.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.ComboBoxControl;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.ScratchPad;

/**
 * Combo box choosing failed or masked fault-code display, stored in
 * globalSettings.currentView.
 */
public class FaultCodeDisplayPanel extends ComboBoxControl {
    private DriveCycleInfo faultCodeSource = null;

    public FaultCodeDisplayPanel() {}

    public FaultCodeDisplayPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
        // The item order fixes the meaning of currentView: 0 for the failed list and 1 for the
        // masked list.
        this.comboBox.addItem(imageRef.translate("sStringTagFailedCodeDisplayList"));
        this.comboBox.addItem(imageRef.translate("sStringTagMaskedCodeDisplayList"));
    }

    @Override
    public void onLayoutChange() {
        this.comboBox.setSelectedIndex(globalSettings.currentView);
        // Runs getKind so the enabled state matches the source right after the selection is
        // restored.
        getKind();
    }

    @Override
    public int getKind() {
        if (this.layoutInfo2 == null)
            return 0;
        // The source is cached once found. While slot 2 is empty, it is looked up again on each
        // call and the combo stays disabled.
        if (this.faultCodeSource == null) {
            this.faultCodeSource = (DriveCycleInfo)this.layoutInfo2.store.getState(2);
        }
        if (this.faultCodeSource != null && this.faultCodeSource.hasFaultType('M')) {
            this.comboBox.setEnabled(true);
        } else {
            this.comboBox.setEnabled(false);
        }
        return 0;
    }

    @Override
    protected void onSelectionChanged() {
        globalSettings.currentView = this.comboBox.getSelectedIndex();
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int ownerId) {
        OptionMenu m = new OptionMenu(pad, "Fault Code Display Attribute Selection", ownerId);
        m.label = "Extra";
        defineEditorFields(m);
        return m;
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new FaultCodeDisplayPanel(desc, pad);
    }

    @Override
    public void onActivate() {
        globalSettings.currentView = 0;
    }
}
