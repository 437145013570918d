/*
 * Closes the stage of the given layout validator whenever its action fires, for example from a
 * button press.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class CloseWindowHandler implements EventHandler<ActionEvent> {

	   final LayoutValidator parent;
		
		CloseWindowHandler(LayoutValidator parent)
		{
			this.parent = parent;
		}
		
		@Override
		public void handle(ActionEvent event) {
			parent.stage.close();
		}

	}
