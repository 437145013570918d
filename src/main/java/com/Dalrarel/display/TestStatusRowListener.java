/*
 * Passes every table event unchanged to its TestStatusPanel, whose onTableEvent decides which
 * event types to act on.
 */
package com.Dalrarel.display;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class TestStatusRowListener implements EventListener2
{
  final TestStatusPanel owner;

  TestStatusRowListener(TestStatusPanel owner)
  {
    this.owner=owner;
  }

  @Override
  public void onEvent(ComponentEvent2 e)
  {
    owner.onTableEvent(e);
  }
}
