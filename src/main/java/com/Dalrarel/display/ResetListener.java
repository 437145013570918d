package com.Dalrarel.display;

import com.Dalrarel.app.component.event.ComponentEvent;
import com.Dalrarel.app.component.event.ComponentEventListener;

/**
 * Forwards reset-button events of type 0 to the owning bar display and ignores all others.
 */
class ResetListener implements ComponentEventListener {
   final PidBarDisplay owner;

   ResetListener(PidBarDisplay owner) {
      this.owner = owner;
   }

   @Override
   public void onEvent(ComponentEvent event) {
      if(event.type == 0) {
         this.owner.onReset();
      }

   }
}
