/*
 * Handles the Delete button by removing the last combo box and its trailing empty panel from the
 * dialog.
 */
package com.Dalrarel.settings.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Listener to DELETE button
 */
class RemoveBoxListener implements ActionListener
{
  final SelectionDialog sd;

  RemoveBoxListener(SelectionDialog sd) {
    this.sd = sd;
  }

  public void actionPerformed(ActionEvent e) {
    // level is the number of boxes that are never deleted; with level 1 the first box stays.
    if (sd.boxes.size() <= sd.level) {
      return;
    }
    // The parent of the current empty panel holds the last box at its top, so clearing the parent
    // removes both and makes it the current panel again.
    JPanel p = (JPanel) sd.currentPanel.getParent();
    p.removeAll();
    p.revalidate();
    p.repaint();
    sd.currentPanel = p;
    sd.boxes.remove(sd.boxes.size() - 1);
  }

}
