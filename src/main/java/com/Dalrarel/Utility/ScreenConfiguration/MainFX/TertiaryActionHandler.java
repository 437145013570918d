/*
 * Button handler that asks the description owner held in its field to copy to the clipboard on
 * each action; the event is unused.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class TertiaryActionHandler implements EventHandler<ActionEvent>
{
	final DescriptionOwner tertiaryActionHandler;

	TertiaryActionHandler(DescriptionOwner tertiaryActionHandler)
	{
		this.tertiaryActionHandler = tertiaryActionHandler;
	}

	@Override
	public void handle(ActionEvent event)
	{
		tertiaryActionHandler.copyToClipboard();
	}

}
