/*
 * Handles the dialog's Add button by putting a new combo box, filled with the option's value
 * names, at the end of the dialog's chain of nested panels and its box list.
 */
package com.Dalrarel.settings.menu;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Listener to ADD button
 */
class AddBoxListener implements ActionListener
{
  final SelectionDialog sd;

  AddBoxListener(SelectionDialog sd) {
    this.sd = sd;
  }

  public void actionPerformed(ActionEvent e) {
    JComboBox<String> dab = new JComboBox<String>();
    // The box is registered before it is placed, so the list order matches the on-screen order
    // that OkListener reads.
    sd.boxes.add(dab);
    dab.addFocusListener(sd);
    dab.removeActionListener(dab.getAction());
    for (int i = 0; (sd.spec.valueNames != null) && (i < sd.spec.valueNames.length); i++) {
      dab.addItem(sd.spec.valueNames[i]);
    }
    // The change listener is attached only after the items are added, so filling the list does not
    // notify it.
    dab.addActionListener(new AddBoxPanelListener(this));
    JPanel jp = new JPanel();
    jp.setLayout(new BorderLayout());
    // The box takes the top of the current panel, and a new empty panel fills its centre and
    // becomes current; RemoveBoxListener later walks back up through getParent.
    sd.currentPanel.add(dab, BorderLayout.NORTH);
    sd.currentPanel.add(jp, BorderLayout.CENTER);
    sd.currentPanel.revalidate();
    sd.currentPanel.repaint();
    sd.currentPanel = jp;
  }
}
