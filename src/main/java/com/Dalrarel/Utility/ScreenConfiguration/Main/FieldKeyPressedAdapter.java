/*
 * Forwards every key press on the watched component to the owner dialog's onLayoutNameKey, passing
 * the original KeyEvent.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FieldKeyPressedAdapter extends KeyAdapter
{
  final LayoutDialog owner;

  FieldKeyPressedAdapter(LayoutDialog owner) {
    this.owner = owner;
  }

  @Override
  public void keyPressed(KeyEvent e)
  {
    owner.onLayoutNameKey(e);
  }
}
