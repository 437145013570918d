/*
 * Rechecks owner.isInputComplete on each caret update and enables or disables the owner dialog's
 * OK button to match.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class CaretStateUpdater implements CaretListener
{
  final LayoutDialog owner;

  CaretStateUpdater(LayoutDialog owner) {
    this.owner = owner;
  }

  @Override
  public void caretUpdate(CaretEvent e)
  {
    owner.okButton.setEnabled(owner.isInputComplete());
  }
}
