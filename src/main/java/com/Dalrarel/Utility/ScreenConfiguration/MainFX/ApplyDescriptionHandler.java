/*
 * Forwards each action event to the owner's saveChanges and ignores the event's contents; handle
 * delegates to onAction, so both entry points do the same.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ApplyDescriptionHandler implements EventHandler<ActionEvent>
{
	final DescriptionOwner owner;
	ApplyDescriptionHandler(DescriptionOwner owner)
	{
		this.owner=owner;
	}
	
	public void onAction(ActionEvent event)
	{
		owner.saveChanges();
	}

	@Override
	public void handle(ActionEvent event)
	{
		onAction(event);
	}
}
