/*
 * Passes each action event it receives to its owning ToolbarPanel's onSelected method and holds no
 * state beyond that owner.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener implements ActionListener {
    final ToolbarPanel owner;

    ToolbarActionListener(ToolbarPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onSelected(e);
    }
}
