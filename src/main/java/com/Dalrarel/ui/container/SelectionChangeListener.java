package com.Dalrarel.ui.container;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener
{
  final TablePanel owner;

  SelectionChangeListener(TablePanel x)
  {
    owner = x;
  }

  @Override
  public void valueChanged(ListSelectionEvent arg0)
  {
    // Every selection change, including programmatic ones, routes back into the panel's
    // row-selection handling.
    owner.onSelectionChanged();
  }
}
