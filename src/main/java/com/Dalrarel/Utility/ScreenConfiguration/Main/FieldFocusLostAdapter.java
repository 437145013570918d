/*
 * Calls the owner dialog's applyLayoutName each time the component this adapter is attached to
 * loses keyboard focus.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FieldFocusLostAdapter extends FocusAdapter
{
  final LayoutDialog owner;

  FieldFocusLostAdapter(LayoutDialog owner) {
    this.owner = owner;
  }

  @Override
  public void focusLost(FocusEvent e)
  {
    owner.applyLayoutName();
  }
}
