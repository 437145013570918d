/*
 * On focus loss, calls LayoutDialog.applyImageFile, which passes the image file text to the
 * controller's setHeading method.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ImageFileFocusListener extends FocusAdapter
{
    final LayoutDialog frame;
    ImageFileFocusListener(LayoutDialog f){frame=f;}
    public void focusLost(FocusEvent e)
    {
    	frame.applyImageFile();
    }
}
