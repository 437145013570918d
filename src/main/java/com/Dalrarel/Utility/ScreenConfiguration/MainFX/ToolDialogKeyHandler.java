/*
 * Passes every key pressed in the alignment tool window to onKeyPressed, where Escape closes the
 * window.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class ToolDialogKeyHandler implements EventHandler<KeyEvent>
{
	final AlignmentTools dialog;

	ToolDialogKeyHandler(AlignmentTools ai)
	{
		this.dialog=ai;
	}

	@Override
	public void handle(KeyEvent event) 
	{
		dialog.onKeyPressed(event);
	}
}
