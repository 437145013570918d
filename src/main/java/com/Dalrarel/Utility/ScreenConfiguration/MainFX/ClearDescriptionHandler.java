/*
 * Action handler bound to a ScreenConfigurationWindow. It reads copySource from the owner when the
 * action fires, so it pastes whatever source is current then, not the one present at construction.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Passes the owner's copySource to pasteLayout when the action fires.
 */
class ClearDescriptionHandler implements EventHandler<ActionEvent>
{
	final ScreenConfigurationWindow owner;
	ClearDescriptionHandler(ScreenConfigurationWindow owner)
  	{
		this.owner=owner;
  	}
	public void onAction(ActionEvent event)
	{
		owner.pasteLayout(owner.copySource);
	}
	
@Override
public void handle(ActionEvent event)
{
	onAction(event);
}
}
