/*
 * On each toggle action, has the selection toggle pass its new selected state to its mode
 * callback.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class SelectionToggleHandler implements EventHandler<ActionEvent>
{
	final SelectionToggle toggle;

	SelectionToggleHandler(SelectionToggle toggle)
	{
		this.toggle = toggle;
	}

	@Override
	public void handle(ActionEvent event)
	{
		toggle.syncSelection();
	}

}
