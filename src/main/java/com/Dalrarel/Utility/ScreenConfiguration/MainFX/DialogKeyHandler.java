/*
 * Scene-wide key handler that passes every key press to handleKey, where ESCAPE closes the dialog
 * and ENTER applies the layout.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class DialogKeyHandler implements EventHandler<KeyEvent>
{
	final LayoutEditorDialog owner;
	DialogKeyHandler(LayoutEditorDialog owner)
	{
		this.owner=owner;
	}
	
	public void onKey(KeyEvent event)
	{
		owner.handleKey(event);
	}

	@Override
	public void handle(KeyEvent event)
	{
		onKey(event);
	}
}
