/*
 * Progress bar whose value comes from the progress field of the PowerManagedVci in scratch pad
 * slot 47. getKind copies that value into number 1 and returns 1, and onLayoutChange just runs
 * getKind once.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.ProgressBarControl;
import com.Dalrarel.core.ScratchPad;

public class FlashProgressPanel extends ProgressBarControl {
    private PowerManagedVci progressSource;

    public FlashProgressPanel() {}

    public FlashProgressPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
        // Slot 47 is read once; getKind assumes it is non-null.
        this.progressSource = (PowerManagedVci)pad.getState(47);
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new FlashProgressPanel(desc, pad);
    }

    @Override
    public void onLayoutChange() {
        getKind();
    }

    @Override
    public int getKind() {
        // No scaling is applied: the bar receives the raw progress value on every call.
        setNumber(1, this.progressSource.progress);
        return 1;
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int ownerId) {
        // The menu has only its title and group label, with no editable items.
        OptionMenu m = new OptionMenu(pad, "FLASH PROGRESS BAR", ownerId);
        m.label = "Extra";
        return m;
    }
}
