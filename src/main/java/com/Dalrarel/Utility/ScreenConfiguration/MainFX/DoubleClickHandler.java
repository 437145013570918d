/*
 * Treats a double click in the list as confirmation: a click count of exactly 2 sets the dialog
 * result to 0 and closes it.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class DoubleClickHandler implements EventHandler<MouseEvent>
{
	final CssPickDialog dialog;
	
	DoubleClickHandler(CssPickDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void handle(MouseEvent me) 
	{
		if (me.getClickCount() == 2)
		{
			this.dialog.closeWithoutSelection();
		}
	}

}
