/*
 * Passes every key pressed in the CSS item dialog's scene to the dialog's onKeyPressed, which
 * handles Escape and Enter.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class CssDialogKeyHandler implements EventHandler<KeyEvent>
{
	final CssItemDialog dialog;

	CssDialogKeyHandler(CssItemDialog dialog)
	{
		this.dialog=dialog;
	}

	@Override
	public void handle(KeyEvent event) 
	{
		dialog.onKeyPressed(event);
	}
}
