package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Calls the owner's copyPasteHelper (the spacing tool) when the action fires.
 */
class ResetDetailsHandler implements EventHandler<ActionEvent>
{
	final ScreenConfigurationWindow owner;
	ResetDetailsHandler(ScreenConfigurationWindow owner)
  	{
		this.owner=owner;
  	}
	public void onAction(ActionEvent event)
	{
		owner.copyPasteHelper();
	}
	
@Override
public void handle(ActionEvent event)
{
	onAction(event);
}
}
