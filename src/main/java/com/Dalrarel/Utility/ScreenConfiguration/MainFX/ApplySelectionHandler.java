/*
 * Turns a combo box action into a call to the info panel's applySelection, which decides whether
 * to act.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ApplySelectionHandler implements EventHandler<ActionEvent> {

	final InfoPanel selector;
	ApplySelectionHandler(InfoPanel selector)
	{
		this.selector = selector;
	}
	
	@Override
	public void handle(ActionEvent event) {
		selector.applySelection();
	}

}
