/*
 * Forwards key presses to LayoutDialog.onImageFileKey, so Enter applies the image file text
 * without waiting for focus loss.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ImageFileKeyListener extends KeyAdapter
{
    final LayoutDialog frame;
    ImageFileKeyListener(LayoutDialog f){frame=f;}
    public void keyPressed(KeyEvent e)
    {
    	frame.onImageFileKey(e);
    }
}
