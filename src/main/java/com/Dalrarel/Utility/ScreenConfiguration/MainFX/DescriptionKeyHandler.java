/*
 * Passes each key press in the description area to onDescriptionKey, where only ENTER sends the
 * text to the controller.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class DescriptionKeyHandler implements EventHandler<KeyEvent>
{
	final LayoutEditorDialog owner;
	DescriptionKeyHandler(LayoutEditorDialog owner)
	{
		this.owner=owner;
	}
	
	public void onKey(KeyEvent event)
	{
		owner.onDescriptionKey(event);
	}

	@Override
	public void handle(KeyEvent event)
	{
		onKey(event);
	}
}
