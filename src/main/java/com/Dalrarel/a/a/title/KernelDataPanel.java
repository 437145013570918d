/*
 * Label/value panel that shows the type and descriptionDisplay of an OptionNode. The node is
 * looked up by string 3 in the SPDecoder from scratch pad slot 19. onLayoutChange refreshes both
 * inner panels. buildProperties returns null instead of a menu.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.display.LabelWidthPanel;
import com.Dalrarel.core.ScratchPad;

public class KernelDataPanel extends LabelWidthPanel {
    private SPDecoder kernelDataSource;

    private OptionNode currentEntry = null;

    public KernelDataPanel() {}

    public KernelDataPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
        this.kernelDataSource = (SPDecoder)pad.getState(19);
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new KernelDataPanel(desc, pad);
    }

    @Override
    public void onLayoutChange() {
        // If string 3 is null, the previous entry is kept and shown again. If the lookup returns
        // null, neither panel is updated.
        if (getString(3) != null)
            this.currentEntry = this.kernelDataSource.getActiveEntry(getString(3));
        if (this.currentEntry != null) {
            this.labelPanel.setString(0, this.currentEntry.type);
            this.valuePanel.setString(1, this.currentEntry.descriptionDisplay);
        }
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int ownerId) {
        return null;
    }
}
