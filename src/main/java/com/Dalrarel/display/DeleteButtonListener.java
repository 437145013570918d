/*
 * Handles events from the Delete button that SessionManagerPanel attaches it to, calling
 * deleteSelectedItems only for events of type 0 and ignoring every other type.
 */
package com.Dalrarel.display;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class DeleteButtonListener implements EventListener2
{
  final SessionManagerPanel owner;
  DeleteButtonListener(SessionManagerPanel owner)
  {
    this.owner=owner;
  }
  @Override
  public void onEvent(ComponentEvent2 e)
  {
    if(e.type==0)
      owner.deleteSelectedItems();
  }
}
