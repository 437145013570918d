/*
 * Forwards each action of the panel's combo box to applySelection, which ignores it while
 * actionsEnabled is false.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ComboActionHandler implements EventHandler<ActionEvent>
{
	final ScreenDescriptionPanel panel;

	ComboActionHandler(ScreenDescriptionPanel panel)
	{
		this.panel=panel;
	}

	@Override
	public void handle(ActionEvent e) 
	{
		panel.applySelection();
	}

}
