/*
 * Calls the owner dialog's applyTitle each time the component this adapter is attached to loses
 * keyboard focus.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FieldFocusLostAdapterB extends FocusAdapter
{
  final LayoutDialog owner;

  FieldFocusLostAdapterB(LayoutDialog owner) {
    this.owner = owner;
  }

  @Override
  public void focusLost(FocusEvent e)
  {
    owner.applyTitle();
  }
}
