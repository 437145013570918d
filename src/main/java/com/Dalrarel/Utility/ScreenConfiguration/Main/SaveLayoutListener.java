/*
 * Handles the dialog's save action in three outcomes: a null or empty description shows a warning
 * and leaves the dialog open; mode 1 only hides the dialog; any other mode passes the layout name,
 * flags, layout type, title, description and image file to the controller's addNewComponent and
 * then hides the dialog.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class SaveLayoutListener implements ActionListener
{
  final LayoutDialog owner;

  SaveLayoutListener(LayoutDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    int alignment;

    // The null test has to come first, because the compareTo call below would throw
    // NullPointerException on null text.
    if (owner.descriptionArea.getText() == null) {
      JOptionPane.showMessageDialog(owner.getContentPane(), "Please enter a layout description.",
                                    "Layout Description Required",
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    if (owner.descriptionArea.getText().compareTo("") == 0) {
      JOptionPane.showMessageDialog(owner.getContentPane(), "Please enter a layout description.",
                                    "Layout Description Required",
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    // In mode 1 only the description is required
    if (owner.mode == 1) {
      owner.setVisible(false);
      return;
    }

    // Bit 0 of the flags hides the navigation bar; the layout type goes in as the width.
    alignment = owner.getFlags();

    owner.controller.addNewComponent(owner.layoutNameField.getText(), alignment, owner.getLayoutType(),
                 owner.titleField.getText(), owner.descriptionArea.getText(), owner.imageFileField.getText());
    // The dialog hides only after addNewComponent returns, so an exception from the controller
    // leaves it visible.
    owner.setVisible(false);
  }
}
