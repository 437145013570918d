/*
 * Passes every mouse event it receives straight to the owning table's onAwtDown method, without
 * filtering by event type or button.
 */
package com.Dalrarel.layout;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class MouseClickHandler implements EventHandler<MouseEvent> {
	MouseClickHandler(TableWidget owner){this.owner=owner;}
	final TableWidget owner;
           public void onMouseEvent(MouseEvent mouseEvent) {
        	   owner.onAwtDown(mouseEvent);
           }

		@Override
		public void handle(MouseEvent event) {
			onMouseEvent(event);
			
		}
       }
