/*
 * Button handler that asks its description owner to insert a snippet each time the button fires;
 * the event itself is not read.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class PrimaryActionHandler implements EventHandler<ActionEvent>
{
	final DescriptionOwner descriptionOwner;

	PrimaryActionHandler(DescriptionOwner descriptionOwner)
	{
		this.descriptionOwner = descriptionOwner;
	}

	@Override
	public void handle(ActionEvent event)
	{
		descriptionOwner.insertSnippet();
	}

}
