/*
 * Button widget whose createChild returns a new ButtonPanel from the given descriptor and scratch
 * pad, so a component factory can create further instances of this type.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.a.a.widget.ButtonWidget;
import com.Dalrarel.core.ScratchPad;

public class ButtonPanel extends ButtonWidget {
    public ButtonPanel() {}

    public ButtonPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new ButtonPanel(desc, pad);
    }
}
