/*
 * Passes table selection changes to TablePanel.onSelectionChanged, which records the selected row
 * and fires the row-selection event.
 */
package com.Dalrarel.ui.container;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener
{
  final TablePanel owner;

  SelectionChangeListener(TablePanel panel)
  {
    owner = panel;
  }

  @Override
  public void valueChanged(ListSelectionEvent event)
  {
    owner.onSelectionChanged();
  }
}
