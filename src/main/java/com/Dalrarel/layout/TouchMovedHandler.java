/*
 * Touch handler whose handle and onTouchMoved methods pass each event to the owning table's
 * onTouchReleased method.
 */
package com.Dalrarel.layout;

import javafx.event.EventHandler;
import javafx.scene.input.TouchEvent;

class TouchMovedHandler implements EventHandler<TouchEvent> {
	TouchMovedHandler(TableWidget owner){this.owner=owner;}
	final TableWidget owner;

	          public void onTouchMoved(TouchEvent scrollEvent) {
              owner.onTouchReleased(scrollEvent);
          }

		@Override
		public void handle(TouchEvent event) {
			onTouchMoved(event);
			
		}
      }
