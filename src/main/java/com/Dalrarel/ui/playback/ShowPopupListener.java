/*
 * Calls stepByScroll(0) on the panel's cached playback for events of type 0; it ignores other
 * event types, and any event when player is null.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ShowPopupListener implements EventListener2
{
     final PlaybackPanel he;

     ShowPopupListener(PlaybackPanel lp)
     {
          he = lp;
     }

     @Override
     public void onEvent(ComponentEvent2 e2)
     {
          if (e2.type != 0)
          {
               return;
          }

          if (he.player == null)
          {
               return;
          }

          he.player.stepByScroll(0);

     }
}
