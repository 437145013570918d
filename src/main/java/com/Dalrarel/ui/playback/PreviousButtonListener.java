/*
 * Moves the panel's cached playback back to its previous event when its button reports an event of
 * type 0, and ignores the event when no playback is cached.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class PreviousButtonListener implements EventListener2
{
     final PlaybackPanel he;

     PreviousButtonListener(PlaybackPanel bp)
     {
          he = bp;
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

          he.player.seekPreviousEvent();

     }
}
