/*
 * Relays focus loss on its component to LayoutDialog.applyDescription, which sends the description
 * text to the controller's setNotes.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DescriptionFocusListener2 extends FocusAdapter
{
    final LayoutDialog frame;
    DescriptionFocusListener2(LayoutDialog f){frame=f;}
    public void focusLost(FocusEvent e)
    {
    	frame.applyDescription();
    }
}
