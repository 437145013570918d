/*
 * Sends every key pressed in the preview scene to the preview window's onKeyPressed, which closes
 * it on ESCAPE.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class PreviewKeyHandler implements EventHandler<KeyEvent> {

	final PastePreviewWindow preview;
	PreviewKeyHandler(PastePreviewWindow preview)
	{
		this.preview = preview;
	}
	
	@Override
	public void handle(KeyEvent event) {
		preview.onKeyPressed(event);
	}

}
