/*
 * Label widget whose createChild returns a new LabelPanel from the given descriptor and scratch
 * pad, so a factory can create further instances of this type.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.a.a.widget.LabelWidget;
import com.Dalrarel.core.ScratchPad;

public class LabelPanel extends LabelWidget {
    public LabelPanel() {}

    public LabelPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new LabelPanel(desc, pad);
    }
}
