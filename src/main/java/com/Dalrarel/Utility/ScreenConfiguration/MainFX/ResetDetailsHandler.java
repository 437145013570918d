package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Calls the owner's showSpacingTool when the action fires.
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
		owner.showSpacingTool();
	}
	
@Override
public void handle(ActionEvent arg0)
{
	onAction(arg0);
}
}
