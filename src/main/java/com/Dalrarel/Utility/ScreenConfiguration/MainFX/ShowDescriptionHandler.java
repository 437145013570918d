/*
 * Action handler on a ScreenConfigurationWindow. It reads the owner's copySource field when the
 * action fires, so the preview reflects the source current at that moment, not one captured at
 * construction.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Passes the owner's copySource to showPastePreview when the action fires.
 */
class ShowDescriptionHandler implements EventHandler<ActionEvent>
{
	final ScreenConfigurationWindow owner;
	ShowDescriptionHandler(ScreenConfigurationWindow owner)
  	{
		this.owner=owner;
  	}
	public void onAction(ActionEvent event)
	{
		owner.showPastePreview(owner.copySource);
	}
	
@Override
public void handle(ActionEvent event)
{
	onAction(event);
}
}
