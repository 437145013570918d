/*
 * Passes each key pressed in the tag dialog's scene to its onKeyPressed: ESCAPE closes, ENTER
 * accepts.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class TagEditKeyHandler implements EventHandler<KeyEvent> {

	final TagEditDialog dialog;
	TagEditKeyHandler(TagEditDialog dialog)
	{
		this.dialog = dialog;
		
	}
	@Override
	public void handle(KeyEvent event) {		
		dialog.onKeyPressed(event);
	}
}
