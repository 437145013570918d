/*
 * Forwards each property change of a table column to TablePanel.saveColumnWidths, which stores
 * widths that differ from the saved ones.
 */
package com.Dalrarel.ui.container;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ColumnWidthListener implements PropertyChangeListener
{

  final TablePanel owner;

  ColumnWidthListener(TablePanel x)
  {
    owner = x;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e)
  {
    owner.saveColumnWidths();
  }

}
