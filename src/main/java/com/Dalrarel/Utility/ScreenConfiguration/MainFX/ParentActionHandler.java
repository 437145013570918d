/*
 * On an action event, calls saveAll on the given layout validator; the handler itself keeps no
 * state.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ParentActionHandler implements EventHandler<ActionEvent> {

   final LayoutValidator parent;
	
	ParentActionHandler(LayoutValidator parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void handle(ActionEvent event) {
		parent.saveAll();
	}

}
