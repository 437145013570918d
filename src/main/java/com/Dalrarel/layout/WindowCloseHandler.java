/*
 * Consumes every window close request, so the dialog stays open when the user tries to close it
 * from the window frame.
 */
package com.Dalrarel.layout;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

class WindowCloseHandler implements EventHandler<WindowEvent> {
		WindowCloseHandler(DialogFrame owner){this.owner=owner;}
		final DialogFrame owner;
		
        public void onCloseRequest(WindowEvent ev) {
			ev.consume();
        }

		@Override
		public void handle(WindowEvent event) {
			onCloseRequest(event);
			
		}
    }
