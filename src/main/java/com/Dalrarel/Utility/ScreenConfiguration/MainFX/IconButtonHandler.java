/*
 * Forwards a click on any palette icon button to onIconClicked, which reads the clicked button
 * from the event source.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class IconButtonHandler implements EventHandler<ActionEvent>
{
	final ComponentPalette palette;

	IconButtonHandler(ComponentPalette palette)
	{
		this.palette=palette;
	}

	@Override
	public void handle(ActionEvent event) 
	{
		palette.onIconClicked(event);
	}

}
