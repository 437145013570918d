/*
 * Action handler for a ScreenConfigurationWindow whose only effect is to call pasteComponentFile
 * on the owner whenever it fires; the event is ignored.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class MoveDownHandler implements EventHandler<ActionEvent>
{
	final ScreenConfigurationWindow owner;
	MoveDownHandler(ScreenConfigurationWindow owner)
  	{
		this.owner=owner;
  	}
	public void onAction(ActionEvent event)
	{
		owner.pasteComponentFile();
	}
	@Override
	public void handle(ActionEvent event)
	{
		onAction(event);
	}
}
