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

    // A null or empty description stops the save with a warning, and the dialog stays open.
    if (owner.descriptionField.getText() == null) {
      JOptionPane.showMessageDialog(owner.contentPanel, "Please enter a layout description.",
                                    "Layout Description Required",
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    if (owner.descriptionField.getText().compareTo("") == 0) {
      JOptionPane.showMessageDialog(owner.contentPanel, "Please enter a layout description.",
                                    "Layout Description Required",
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    // In mode 1 only the description is required
    if (owner.mode == 1) {
      owner.setVisible(false);
      return;
    }

    // Centered alignments carry the horizontal offset from bit 16 and the
    // vertical offset from bit 8 above the alignment code
    alignment = 0;
    if (owner.topRadio.isSelected()) {
      alignment = 1;
    }
    else if (owner.leftRadio.isSelected()) {
      alignment = 3;
    }
    else if (owner.rightRadio.isSelected()) {
      alignment = 5;
    }
    else if (owner.bottomRadio.isSelected()) {
      alignment = 0;
    }
    else if (owner.centeredFreeRadio.isSelected()) {
      // A non-numeric offset text throws NumberFormatException and the dialog is not closed.
      int horOffset = Integer.valueOf(owner.horizontalOffsetField.getText()).intValue();
      int verOffset = Integer.valueOf(owner.verticalOffsetField.getText()).intValue();
      // Offsets are raised to at least 1, so a centered alignment never holds a zero offset.
      if (horOffset < 1) {
        horOffset = 1;
      }
      if (verOffset < 1) {
        verOffset = 1;
      }
      // Example: horizontal 3 and vertical 2 give (3 << 16) + (2 << 8) + 2 = 196610. A vertical
      // offset above 255 spills into the horizontal bits.
      alignment = (horOffset << 16) + (verOffset << 8) + 2;
    }
    else if (owner.centeredFcaRadio.isSelected()) {
      int horOffset = Integer.valueOf(owner.horizontalOffsetField.getText()).intValue();
      int verOffset = Integer.valueOf(owner.verticalOffsetField.getText()).intValue();
      if (horOffset < 1) {
        horOffset = 1;
      }
      if (verOffset < 1) {
        verOffset = 1;
      }
      alignment = (horOffset << 16) + (verOffset << 8) + 4;
    }

    owner.layoutTarget.updateLayout(owner.nameField.getText(), owner.getLayoutType(), alignment,
                 owner.titleField.getText(), owner.descriptionField.getText(), owner.fileNameField.getText());
    owner.setVisible(false);
  }
}
