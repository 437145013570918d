/*
 * Action handler for a ScreenConfigurationWindow that calls previewComponentFile on the owner each
 * time it fires; the event object is not used.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class MoveUpHandler implements EventHandler<ActionEvent>
{
	final ScreenConfigurationWindow owner;
	MoveUpHandler(ScreenConfigurationWindow owner)
  	{
		this.owner=owner;
  	}
	public void onAction(ActionEvent event)
	{
		owner.previewComponentFile();
	}
	@Override
	public void handle(ActionEvent event)
	{
		onAction(event);
	}
}
