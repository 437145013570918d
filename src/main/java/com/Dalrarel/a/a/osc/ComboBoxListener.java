/*
 * Forwards combo-box events of type 1 to the owning DidWriteWidget, which turns the chosen entry
 * into the pending write value.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ComboBoxListener implements EventListener2 {
   final DidWriteWidget owner;

    ComboBoxListener(DidWriteWidget owner) {
      this.owner = owner;
   }

    @ Override
   public void onEvent(ComponentEvent2 e) {
      if (e.type == 1) {
         this.owner.applyComboValue();
      }

   }
}
