/*
 * Touch handler whose handle and onTouchReleased methods pass each event to the owning table's
 * onTouchMoved method.
 */
package com.Dalrarel.layout;

import javafx.event.EventHandler;
import javafx.scene.input.TouchEvent;

class TouchReleasedHandler implements EventHandler<TouchEvent> {
	TouchReleasedHandler(TableWidget owner){this.owner=owner;}
	final TableWidget owner;

	          public void onTouchReleased(TouchEvent scrollEvent) {
              owner.onTouchMoved(scrollEvent);
          }

		@Override
		public void handle(TouchEvent event) {
			onTouchReleased(event);
			
		}
      }
