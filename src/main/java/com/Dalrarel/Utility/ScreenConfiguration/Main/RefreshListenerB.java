/*
 * Each action event from the attached component makes the owner dialog run updateControls to
 * refresh its controls.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListenerB implements ActionListener
{
  final LayoutDialog owner;

  RefreshListenerB(LayoutDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    owner.updateControls();
  }
}
