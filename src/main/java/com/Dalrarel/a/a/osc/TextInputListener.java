/*
 * Forwards text-input events of type 15 to the owning DidWriteWidget, which checks the typed text
 * and stores it as the pending write.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class TextInputListener implements EventListener2 {
   final DidWriteWidget owner;

    TextInputListener(DidWriteWidget owner) {
      this.owner = owner;
   }

    @ Override
   public void onEvent(ComponentEvent2 e) {
      if (e.type == 15) {
         this.owner.applyTextValue();
      }
   }
}
