/*
 * Receives selection changes from the combo boxes that SelectionDialog.addBox creates and passes
 * each one to the dialog's removeLastBox.
 */
package com.Dalrarel.settings.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Box change Listener
 */
class BoxChangeListener implements ActionListener
{
  final SelectionDialog sd;

  BoxChangeListener(SelectionDialog sd) {
    this.sd = sd;
  }

  public void actionPerformed(ActionEvent e) {
    sd.removeLastBox();
  }

}
