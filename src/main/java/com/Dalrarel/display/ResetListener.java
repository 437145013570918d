/*
 * Passes events from the bar's reset button to PidBarDisplay: type 0 calls onReset, and other
 * types are ignored.
 */
package com.Dalrarel.display;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ResetListener implements EventListener2 {
   final PidBarDisplay owner;

   ResetListener(PidBarDisplay owner) {
      this.owner = owner;
   }

   @Override
   public void onEvent(ComponentEvent2 event) {
      if(event.type == 0) {
         this.owner.onReset();
      }

   }
}
