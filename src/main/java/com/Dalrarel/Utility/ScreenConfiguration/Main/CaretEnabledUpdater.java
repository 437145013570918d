/*
 * Keeps the owner dialog's OK button enabled exactly when isInputComplete returns true, rechecking
 * on every caret movement.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class CaretEnabledUpdater implements CaretListener
{
  final LayoutDialog owner;

  CaretEnabledUpdater(LayoutDialog owner) {
    this.owner = owner;
  }

  @Override
  public void caretUpdate(CaretEvent e)
  {
    owner.okButton.setEnabled(owner.isInputComplete());
  }
}
