/*
 * Opens the multi-select dialog from the browse button, adding one dialog box for each entry in
 * the view's combo, preselected to that entry, then shows the dialog.
 */
package com.Dalrarel.settings.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MultiSelectButtonListener implements ActionListener
{
  final MultiSelectView mv;
  MultiSelectButtonListener(MultiSelectView mv) {
    this.mv = mv;
  }

  public void actionPerformed(ActionEvent e) {
    for (int i = 0; i < mv.combo.getItemCount(); i++) {
      mv.dialog.addBox(mv.combo.getItemAt(i));
    }
    mv.dialog.setVisible(true);
  }
}
