/*
 * Sends every key press on the dialog's scene to its key dispatcher, which maps Escape and the
 * Ctrl shortcuts to dialog actions.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class KeyHandler implements EventHandler<KeyEvent>
{
    final InfoDialog owner;

    KeyHandler(InfoDialog owner)
    {
        super();
        this.owner = owner;
    }


    @Override
    public void handle(KeyEvent ke)
    {
        owner.handleKey(ke);
    }
}
