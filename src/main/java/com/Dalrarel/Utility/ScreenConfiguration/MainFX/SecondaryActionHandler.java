/*
 * Button handler that asks its description owner to paste from the clipboard on each action,
 * without reading the event.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class SecondaryActionHandler implements EventHandler<ActionEvent>
{
	final DescriptionOwner descriptionOwner;

	SecondaryActionHandler(DescriptionOwner descriptionOwner)
	{
		this.descriptionOwner = descriptionOwner;
	}

	@Override
	public void handle(ActionEvent event)
	{
		descriptionOwner.pasteFromClipboard();
	}

}
