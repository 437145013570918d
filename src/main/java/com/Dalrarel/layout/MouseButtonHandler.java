/*
 * Mouse handler that only sets a flag on the owning table. Button 0 sets restoreTextPending,
 * button 1 sets restoreIndexPending, and any other value does nothing.
 */
package com.Dalrarel.layout;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class MouseButtonHandler implements EventHandler<MouseEvent> {
	MouseButtonHandler(TableWidget y,int button){owner=y;this.button=button;}
	final TableWidget owner;
	final int button;
           public void onMouseEvent(MouseEvent mouseEvent) {
               if(button==0)owner.restoreTextPending=true;
               if(button==1)owner.restoreIndexPending=true;
           }

		@Override
		public void handle(MouseEvent event) {
			onMouseEvent(event);
			
		}
       }
