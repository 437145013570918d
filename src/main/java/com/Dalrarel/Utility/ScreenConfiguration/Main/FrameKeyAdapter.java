/*
 * Passes each key press on the frame's content pane to ScreenConfigFrame.handleKey; releases and
 * typed keys are ignored.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FrameKeyAdapter extends KeyAdapter {
    final ScreenConfigFrame frame;

    FrameKeyAdapter(ScreenConfigFrame owner) {
        frame = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        frame.handleKey(e);
    }
}
