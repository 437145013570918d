/*
 * Relays key-queue events to TablePanel.onKeyNavigate, which moves the row selection one step up
 * or down.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class RowNavigationListener implements EventListener2
{
  final TablePanel owner;

  RowNavigationListener(TablePanel x)
  {
    owner = x;
  }

  @Override
  public void onEvent(ComponentEvent2 e)
  {
    owner.onKeyNavigate();
  }
}
