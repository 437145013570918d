/*
 * Passes key presses on to the owning element's onKeyPressed, with one exception: Backspace
 * presses are filtered out and never forwarded.
 */
package com.Dalrarel.a.a.widget;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FormatKeyAdapter extends KeyAdapter {
    final FormatInputElement owner;

    FormatKeyAdapter(FormatInputElement owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() != KeyEvent.VK_BACK_SPACE)
            this.owner.onKeyPressed(e);
    }
}
