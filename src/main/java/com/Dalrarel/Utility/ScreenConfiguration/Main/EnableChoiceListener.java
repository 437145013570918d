/*
 * Switches the owner dialog's offset fields on by calling setOffsetFieldsEnabled(true) whenever
 * the watched component fires an action.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableChoiceListener implements ActionListener
{
  final LayoutDialog owner;

  EnableChoiceListener(LayoutDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    owner.setOffsetFieldsEnabled(true);
  }
}
