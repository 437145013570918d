/*
 * Relays action events from a ComboBoxView's combo box to its selectionChanged, which commits the
 * chosen value.
 */
package com.Dalrarel.settings.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboActionListener implements ActionListener
{
  final ComboBoxView cb;
  ComboActionListener(ComboBoxView cb) {
    this.cb = cb;
  }

  public void actionPerformed(ActionEvent e) {
    cb.selectionChanged();
  }
}
