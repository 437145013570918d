package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Relays combo box actions to the view selector.
 */
class ViewSelectorActionHandler implements EventHandler<ActionEvent>
{
	final ViewSelector viewSelector;

	ViewSelectorActionHandler(ViewSelector viewSelector)
	{
		this.viewSelector = viewSelector;
	}

	@Override
	public void handle(ActionEvent event)
	{
		viewSelector.onSelectionChanged();
	}

}
