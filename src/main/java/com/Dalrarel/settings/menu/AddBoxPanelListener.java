/*
 * Passes a selection change in a box made by the Add button to the dialog's removeLastBox,
 * reaching the dialog through the AddBoxListener.
 */
package com.Dalrarel.settings.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddBoxPanelListener implements ActionListener
{
  final AddBoxListener abl;
  AddBoxPanelListener(AddBoxListener abl) {
    this.abl = abl;
  }

  public void actionPerformed(ActionEvent e) {
    abl.sd.removeLastBox();
  }
}
