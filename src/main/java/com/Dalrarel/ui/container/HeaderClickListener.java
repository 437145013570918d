/*
 * Sends clicks on the table header to TablePanel.onFxMouseDragged, which may sort rows by the
 * clicked column.
 */
package com.Dalrarel.ui.container;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderClickListener extends MouseAdapter
{
  final TablePanel owner;

  HeaderClickListener(TablePanel x)
  {
    super();
    owner = x;
  }

  @Override
  public void mouseClicked(MouseEvent e)
  {
    owner.onFxMouseDragged(e);
  }
}
