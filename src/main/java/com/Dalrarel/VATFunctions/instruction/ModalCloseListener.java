/*
 * Event listener that forwards every event to the owning ShowLayoutModalAction's closeOnEvent,
 * which closes the modal stage only on event type 0.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ModalCloseListener implements EventListener2
   {

   final ShowLayoutModalAction owner;

   ModalCloseListener(ShowLayoutModalAction showLayoutModalAction)
      {
      owner = showLayoutModalAction;
      }

   @Override
   public void onEvent(ComponentEvent2 event)
      {
      owner.closeOnEvent(event);
      }

   }
