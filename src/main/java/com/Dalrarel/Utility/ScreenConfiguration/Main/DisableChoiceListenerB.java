/*
 * Each action from the component this listens to calls setOffsetFieldsEnabled(false) on the owner
 * dialog, turning its offset fields off.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableChoiceListenerB implements ActionListener
{
  final LayoutDialog owner;

  DisableChoiceListenerB(LayoutDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    owner.setOffsetFieldsEnabled(false);
  }
}
