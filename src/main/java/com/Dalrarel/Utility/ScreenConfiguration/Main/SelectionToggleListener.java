/*
 * Sends the toggle button's action events to SelectionToggle.onToggleClicked, which reads the
 * button's new selected state to choose the mode.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionToggleListener implements ActionListener {
    final SelectionToggle toggle;

    SelectionToggleListener(SelectionToggle owner) {
        toggle = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        toggle.onToggleClicked(e);
    }
}
