/*
 * Handles the dialog's Close button by collecting each box's selected item, in box order, and
 * passing the list to the dialog's result listener before hiding the dialog.
 */
package com.Dalrarel.settings.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Close button
 *
 */
class OkListener implements ActionListener
{
  final SelectionDialog dialog;
  OkListener(SelectionDialog dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent ae) {
    ArrayList<String> list = new ArrayList<String>();
    for (int i=0;i<dialog.boxes.size();i++) {
      String s = (String) (dialog.boxes.get(i)).getSelectedItem();
      list.add(new String(s));
    }
    // resultListener starts as null, so it must be set before Close is pressed, as MultiSelectView
    // does.
    dialog.resultListener.onResult(list);
    dialog.setVisible(false);
  }
}
