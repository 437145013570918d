/*
 * Forwards every key press on the watched component to the owner dialog's onTitleKey with the
 * original KeyEvent.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FieldKeyPressedAdapterB extends KeyAdapter
{
  final LayoutDialog owner;

  FieldKeyPressedAdapterB(LayoutDialog owner) {
    this.owner = owner;
  }

  @Override
  public void keyPressed(KeyEvent e)
  {
    owner.onTitleKey(e);
  }
}
