/*
 * A label showing the pidName of the registry's pending module. Each layout change first blanks
 * the text, then reads the registry from store slot 1 and fills in the name only if both the
 * registry and its pending module exist. onActivate drops the registry reference.
 */
package com.Dalrarel.ui.osc;

import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.TextLabel;
import com.Dalrarel.core.ScratchPad;

public class OscTitlePanel extends TextLabel{

private ModuleRegistry oscControl = null;

    public OscTitlePanel() {
    }

    public OscTitlePanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
    }


    @Override
    public LayoutComponent createChild(ComponentDescriptor ld, ScratchPad dc) {
        return new OscTitlePanel(ld, dc);
    }

    @Override
    public void onLayoutChange() {
        // The text is blanked first, so every early return below leaves an empty label.
        setString(0, "");
        if (layoutInfo2 == null) {
            return;
        }
        oscControl = (ModuleRegistry) layoutInfo2.store.getState(1);

        if (oscControl == null || oscControl.pendingModule == null) {
            return;
        }
        setString(0, oscControl.pendingModule.pidName);
    }
    
     @Override
     public OptionMenu buildProperties(ScratchPad pad, int updateMode) {
        OptionMenu m = new OptionMenu(pad, "OSC Control Title", updateMode);
        m.label = "OSC Controls";
        addTypeProperties(m);
        return m;
    }
     
    @Override
    public void onActivate() {
        oscControl = null;
        super.onActivate();
    }
}
