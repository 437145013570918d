/*
 * Touch handler whose handle and onTouchPressed methods pass each event to the owning table's
 * onTouchPressed method.
 */
package com.Dalrarel.layout;

import javafx.event.EventHandler;
import javafx.scene.input.TouchEvent;

class TouchPressedHandler implements EventHandler<TouchEvent> {
	TouchPressedHandler(TableWidget owner){this.owner=owner;}
			final TableWidget owner;
	           public void onTouchPressed(TouchEvent scrollEvent) {
               owner.onTouchPressed(scrollEvent);
           }

		@Override
		public void handle(TouchEvent event) {
			onTouchPressed(event);
			
		}
       }
