/*
 * Forwards every key press on its component to LayoutDialog.onDescriptionKey, which reacts only to
 * Enter.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DescriptionKeyListener extends KeyAdapter
{
    final LayoutDialog frame;
    DescriptionKeyListener(LayoutDialog f){frame=f;}
    public void keyPressed(KeyEvent e)
    {
    	frame.onDescriptionKey(e);
    }
}
