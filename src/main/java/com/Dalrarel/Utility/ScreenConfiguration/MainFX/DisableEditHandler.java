/*
 * Action handler for a ScreenConfigurationWindow that calls prepareLayoutData with false each time
 * it fires; the event itself is not inspected.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class DisableEditHandler implements EventHandler<ActionEvent>
{
	final ScreenConfigurationWindow owner;
	DisableEditHandler(ScreenConfigurationWindow owner)
  	{
		this.owner=owner;
  	}
	
	public void onAction(ActionEvent event)
	{
		owner.prepareLayoutData(false);
	}

@Override
public void handle(ActionEvent event)
{
	onAction(event);
}
}
