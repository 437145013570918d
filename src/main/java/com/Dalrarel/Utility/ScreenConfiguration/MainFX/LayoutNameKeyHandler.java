/*
 * Passes key presses in the name field to onNameKey, which applies the name change only when ENTER
 * is pressed.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class LayoutNameKeyHandler implements EventHandler<KeyEvent>
{
	final LayoutEditorDialog owner;
	LayoutNameKeyHandler(LayoutEditorDialog owner)
	{
		this.owner=owner;
	}
	
	public void onKey(KeyEvent event)
	{
		owner.onNameKey(event);
	}

	@Override
	public void handle(KeyEvent event)
	{
		onKey(event);
	}
}
