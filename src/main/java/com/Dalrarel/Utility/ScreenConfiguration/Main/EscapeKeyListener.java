/*
 * Forwards key presses to LayoutDialog.handleEscapeKey, which hides the dialog when the key is
 * Escape.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EscapeKeyListener extends KeyAdapter
{
    final LayoutDialog frame;
    EscapeKeyListener(LayoutDialog f){frame=f;}
    public void keyPressed(KeyEvent e)
    {
    	frame.handleEscapeKey(e);
    }
}
