/*
 * Confirms the CSS item dialog when the list is double-clicked; single clicks are ignored by this
 * handler.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class ListDoubleClickHandler implements EventHandler<MouseEvent>
{
	final CssItemDialog dialog;

	ListDoubleClickHandler(CssItemDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void handle(MouseEvent event) 
	{
		if (event.getClickCount()==2)
		{
			dialog.confirm();
		}		
	}
}
