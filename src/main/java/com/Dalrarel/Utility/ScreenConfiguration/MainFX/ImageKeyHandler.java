/*
 * Hands every key press in the image field to onImageKey, which forwards the text to the
 * controller only on ENTER.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class ImageKeyHandler implements EventHandler<KeyEvent>
{
	final LayoutEditorDialog owner;
	ImageKeyHandler(LayoutEditorDialog owner)
	{
		this.owner=owner;
	}
	
	public void onKey(KeyEvent event)
	{
		owner.onImageKey(event);
	}

	@Override
	public void handle(KeyEvent event)
	{
		onKey(event);
	}
}
